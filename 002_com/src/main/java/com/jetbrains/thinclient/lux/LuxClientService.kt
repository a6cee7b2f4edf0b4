package com.jetbrains.thinclient.lux

import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.split.connection.c.G.c.G
import com.intellij.platform.split.connection.c.c.q
import java.util.concurrent.ConcurrentHashMap

/** The client's service of remote panels: the wire statistics gathered for them, when enabled. */
class LuxClientService {
  @Volatile
  var wireStats: WireStats? = null

  /** Wire statistics in [mode]; [G] by entity gives the statistics of one panel. */
  class WireStats(private val mode: q) {
    private val perEntity = ConcurrentHashMap<Long, G>()

    fun G(): q = mode

    fun G(entityId: Long): G = perEntity.computeIfAbsent(entityId) { com.intellij.platform.split.connection.c.G.c.G(it) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): LuxClientService = ApplicationManager.getApplication().getService(LuxClientService::class.java)
                                          ?: throw IllegalStateException("LuxClientService is not registered")
  }
}
