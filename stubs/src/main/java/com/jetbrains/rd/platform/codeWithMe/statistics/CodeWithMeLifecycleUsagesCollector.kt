// Stand-in for the platform's usage statistics of session lifecycles: events go to the in-memory statistics log.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.internal.statistic.eventLog.events.StatisticsEventLog

class CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    @JvmStatic
    fun onCwmGuestConnected(sessionId: String, clientId: ClientId, guests: Int, permissions: Any?, transportType: Any,
                            isRemoteDevHost: Boolean) {
      StatisticsEventLog.log("lifecycle.guest.connected",
                             listOf(sessionId, clientId.value, guests, permissions, transportType.toString(), isRemoteDevHost))
    }

    @JvmStatic
    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, guests: Int, minutes: Int) {
      StatisticsEventLog.log("lifecycle.guest.disconnected", listOf(sessionId, clientId.value, guests, minutes))
    }
  }
}
