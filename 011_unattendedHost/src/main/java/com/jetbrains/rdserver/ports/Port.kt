package com.jetbrains.rdserver.ports

/** A TCP port number that the host listens on. */
data class Port(val number: Int) {
  init {
    require(number in 0..65535) { "port out of range: $number" }
  }
}
