package com.jetbrains.rdserver.ports

object PortDefaults {
  /** The port the host listens on when the command line names none. */
  val DEFAULT: Port = Port(5990)
}
