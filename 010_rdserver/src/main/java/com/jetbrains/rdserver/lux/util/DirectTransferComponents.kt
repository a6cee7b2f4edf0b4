package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeDirectTransferComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent

/**
 * The backend components that clients show as they are (by LUX), by the id their controls carry, while the
 * lifetime they were made for lasts.
 */
object DirectTransferComponents {
  class Entry(val session: ClientAppSession, val component: Component, val dataContext: JComponent?)

  private val ids = AtomicInteger()
  private val entries = ConcurrentHashMap<Int, Entry>()

  fun get(id: Int): Entry? = entries[id]

  internal fun register(lifetime: Lifetime, entry: Entry): Int {
    val id = ids.incrementAndGet()
    entries[id] = entry
    lifetime.onTermination { entries.remove(id) }
    return id
  }
}

/** A control that shows [component] on the client of [session] as it is; [dataContext] gives the data of its actions. */
fun Lifetime.createDirectTransferComponent(session: ClientAppSession, component: Component, dataContext: JComponent? = null): BeControl =
  BeDirectTransferComponent(DirectTransferComponents.register(this, DirectTransferComponents.Entry(session, component, dataContext)))
