package com.jetbrains.thinclient.connection

/** How a connection ended, and the exit code the client reports it with. */
enum class ConnectionCode(private val exitCode: Int) {
  CONNECTED(0),
  NO_SESSION(1),
  CONNECTION_LOST(2),
  DEV_VERSION_NOT_SUPPORTED(3),
  GUEST_LIMIT_REACHED(4),
  NO_FREE_SESSIONS(5),
  NO_RETRIES_LEFT(6),
  SESSION_NOT_FOUND(7),
  CONNECTION_DECLINED(8),
  FREE_SESSION_ENDED(9),
  KICKED_BY_HOST(10),
  SESSION_ENDED_BY_HOST(11),
  HOST_EXIT(12),
  ERROR(13),
  OTHER_CONTROLLER_LAUNCHED(14);

  fun toExitCode(): Int = exitCode

  companion object {
    /** The code of [exitCode]; an unknown exit code is an error. */
    fun fromExitCode(exitCode: Int): ConnectionCode = entries.firstOrNull { it.exitCode == exitCode } ?: ERROR
  }
}
