package com.jetbrains.rdserver.unattendedHost

import com.intellij.idea.AppMode
import com.jetbrains.rdserver.ports.Port

/** The host-side steps of the unattended starter, before and while it hands on to its delegate starter. */
object UnattendedStarterUtil {
  private const val PORT_ARGUMENT = "--port="

  /** The port the host listens on, set by [start]. */
  @Volatile
  var port: Port? = null
    private set

  /** Drops the remote-development arguments (`--name` or `--name=value`); the rest goes to the delegate starter. */
  fun stripRemoteDevArguments(args: List<String>): Sequence<String> = args.asSequence().filterNot { it.startsWith("--") }

  /** Before the application is loaded: the application runs as a remote-development host. */
  fun premain() {
    AppMode.setRemoteDevHost(true)
  }

  /** Chooses the host's port: the `--port=N` argument, else [defaultPort]. */
  suspend fun start(defaultPort: Port, args: List<String>) {
    val chosen = args.lastOrNull { it.startsWith(PORT_ARGUMENT) }?.let { Port(it.removePrefix(PORT_ARGUMENT).toInt()) } ?: defaultPort
    port = chosen
    println("remote-development host on port ${chosen.number}")
  }
}
