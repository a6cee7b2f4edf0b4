package com.intellij.platform.split.connection

/** Why the host declined a connection request. */
enum class ConnectionDeclineReason {
  UserDeclined,
  GuestLimitReached,
  OtherControllerLaunched,
  HostExit,
}
