package com.jetbrains.thinclient.connection.decline

import com.intellij.platform.split.connection.ConnectionDeclineReason

/** What the guest is told when the host declines its connection for [reason]. */
class DeclineReasonMessage(private val reason: ConnectionDeclineReason) {
  fun text(): String = when (reason) {
    ConnectionDeclineReason.UserDeclined -> "The host declined your request to join."
    ConnectionDeclineReason.GuestLimitReached -> "The session has as many guests as it may have."
    ConnectionDeclineReason.OtherControllerLaunched -> "Another controller connected to the host."
    ConnectionDeclineReason.HostExit -> "The host is shutting down."
  }
}
