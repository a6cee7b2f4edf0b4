package com.jetbrains.thinclient

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.platform.split.connection.c.c.q
import com.intellij.util.io.cache.ManagedCache
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.actions.EventModelListener
import com.jetbrains.thinclient.lux.actions.IsComponentSelectedPredicate
import com.jetbrains.thinclient.lux.actions.LuxInspectorDialog
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostPopupBoundsListener
import com.jetbrains.thinclient.unattendedHost.controlCenter.parts.setDetached
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.DefaultListModel
import javax.swing.JLabel

class ControlCenterAndCacheTest {
  @Test
  fun `the popup closes when its owner moves or is resized, unless it is detached`() {
    var cancels = 0
    val popup = object : JBPopup {
      override fun cancel() {
        cancels++
      }
      override val isDisposed: Boolean get() = false
    }
    val listener = UnattendedHostPopupBoundsListener(popup)
    listener.componentMoved(null)
    listener.componentResized(null)
    assertEquals(2, cancels)
    setDetached(true)
    try {
      listener.componentMoved(null)
      listener.componentResized(null)
      assertEquals(2, cancels)
    }
    finally {
      setDetached(false)
    }
  }

  @Test
  fun `lux inspector lists sent events and follows the selection`() {
    val events = DefaultListModel<LxEvent>()
    EventModelListener(events).eventSent(LxEvent("click"))
    assertEquals("click", events.getElementAt(0).type)

    val dialog = LuxInspectorDialog()
    val predicate = IsComponentSelectedPredicate(dialog)
    val heard = mutableListOf<Boolean>()
    predicate.addListener { heard.add(it) }
    assertFalse(predicate())
    dialog.selectedComponent.set(JLabel())
    assertTrue(predicate())
    dialog.selectedComponent.set(null)
    assertEquals(listOf(true, false), heard)
  }

  @Test
  fun `per-panel wire statistics are made once for each panel`() {
    val stats = LuxClientService.WireStats(q.PerEntity)
    val first = stats.G(7L)
    assertEquals(7L, first.entityId)
    assertSame(first, stats.G(7L))
  }

  @Test
  fun `the managed cache keeps the most recent entries and is cleared on low memory`(): Unit = runBlocking {
    @Suppress("UNCHECKED_CAST")
    val cache = ApplicationManager.getApplication().getService(ManagedCache::class.java) as ManagedCache<String, String>
    cache.put("a", "1")
    cache.put("b", "2")
    assertEquals("1", cache.get("a"))
    cache.remove("b")
    assertNull(cache.get("b"))
    assertEquals(listOf("a" to "1"), cache.entries().toList())

    for (i in 0 until 1000) cache.put("k$i", "v$i")
    assertNull(cache.get("a")) // the eldest went past the limit
    assertEquals("v999", cache.get("k999"))

    LowMemoryWatcher.onLowMemorySignalReceived()
    withTimeout(5000) {
      while (cache.entries().toList().isNotEmpty()) delay(20)
    }
  }
}
