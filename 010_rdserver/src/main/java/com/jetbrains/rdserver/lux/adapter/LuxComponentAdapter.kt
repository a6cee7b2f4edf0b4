package com.jetbrains.rdserver.lux.adapter

import com.intellij.openapi.client.ClientProjectSession
import java.awt.Window

/**
 * A backend window mirrored to a client (its LUX window), known to the client by [id].
 */
class LuxComponentAdapter(val id: Int, val window: Window, val session: ClientProjectSession?) {
  override fun toString(): String = "LuxComponentAdapter($id, ${window.name}, ${session?.clientId})"
}
