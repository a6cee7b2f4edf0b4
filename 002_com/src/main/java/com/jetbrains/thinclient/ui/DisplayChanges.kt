/*
 * Polls the screens once a second on a daemon thread and calls every registered listener when any
 * screen's bounds or scale differ from the previous poll. Listeners are removed when the lifetime
 * they were added with ends.
 */
package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.GraphicsEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Watches the screens' configuration and tells listeners when it changes. */
private object DisplayChanges {
  private val listeners = CopyOnWriteArrayList<() -> Unit>()
  /**
   * Taken when the object is first used, so the first poll compares against that moment.
   */
  private var last: List<Any> = snapshot()

  /**
   * A daemon thread does not keep the JVM alive; a fixed delay keeps a slow poll from piling up
   * runs.
   */
  init {
    Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "display changes").apply { isDaemon = true } }
      .scheduleWithFixedDelay(::check, 1, 1, TimeUnit.SECONDS)
  }

  /**
   * Headless gives an empty list, which never changes, so nothing fires. Example: a screen going
   * from scale 1.0 to 2.0 changes its transform and thus the list.
   */
  private fun snapshot(): List<Any> =
    if (GraphicsEnvironment.isHeadless()) emptyList()
    else GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { it.defaultConfiguration.let { c -> c.bounds to c.defaultTransform } }

  private fun check() {
    val current = snapshot()
    if (current == last) return
    last = current
    // Listeners run on the polling thread, not the event dispatch thread.
    listeners.forEach { it() }
  }

  fun add(lifetime: Lifetime, listener: () -> Unit) {
    listeners.add(listener)
    lifetime.onTermination { listeners.remove(listener) }
  }
}

/** Calls [listener] each time the screens' configuration changes, while this lifetime lives. */
fun Lifetime.addDisplayChangeListener(listener: () -> Unit) = DisplayChanges.add(this, listener)
