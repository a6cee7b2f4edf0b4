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
    fun onConnectionFailed(connectionId: String?, pingDirect: Int, pingUiThread: Int) {
      StatisticsEventLog.log("lifecycle.connection.failed", listOf(connectionId, pingDirect, pingUiThread))
    }

    @JvmStatic
    fun onReconnectionSucceeded(lifetimeId: String?, isClient: Boolean, connectionId: String?, pingDirect: Int, pingUiThread: Int,
                                durationMs: Long, transportType: Any?, linkFlowType: Any?) {
      StatisticsEventLog.log("lifecycle.reconnection.succeeded",
                             listOf(lifetimeId, isClient, connectionId, pingDirect, pingUiThread, durationMs, transportType, linkFlowType))
    }

    @JvmStatic
    fun onReconnectionFailed(protocolName: String, isClient: Boolean, isEncrypted: Boolean, pingDirect: Int, pingUiThread: Int) {
      StatisticsEventLog.log("lifecycle.reconnection.failed", listOf(protocolName, isClient, isEncrypted, pingDirect, pingUiThread))
    }

    @JvmStatic
    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, guests: Int, minutes: Int) {
      StatisticsEventLog.log("lifecycle.guest.disconnected", listOf(sessionId, clientId.value, guests, minutes))
    }
  }
}
