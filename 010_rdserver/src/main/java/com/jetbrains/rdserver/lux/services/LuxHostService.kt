package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * The backend windows mirrored to clients, by the id the clients know them by.
 */
class LuxHostService {
  private val adapters = ConcurrentHashMap<Int, LuxComponentAdapter>()

  fun register(adapter: LuxComponentAdapter) {
    adapters[adapter.id] = adapter
  }

  fun unregister(id: Int) {
    adapters.remove(id)
  }

  fun getAdapter(id: Int): LuxComponentAdapter? = adapters[id]

  companion object {
    fun getInstance(): LuxHostService = ApplicationManager.getApplication().service()
  }
}
