// Stand-in for one value of the host's registry: read from the system property of its key, telling its listeners
// when it is set.
package com.intellij.openapi.util.registry

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

interface RegistryValueListener {
  fun afterValueChanged(value: RegistryValue) {}
}

class RegistryValue(val key: String) {
  private val listeners = CopyOnWriteArrayList<RegistryValueListener>()

  fun asString(): String = System.getProperty(key) ?: ""

  fun asBoolean(): Boolean = System.getProperty(key)?.toBoolean() ?: false

  fun asInteger(): Int = System.getProperty(key)?.toIntOrNull() ?: 0

  /** The value as a colour written "r,g,b" or as a hex number, or [defaultValue]. */
  fun asColor(defaultValue: Color?): Color? {
    val text = System.getProperty(key)?.trim() ?: return defaultValue
    val parts = text.split(',').mapNotNull { it.trim().toIntOrNull() }
    return when {
      parts.size == 3 -> Color(parts[0], parts[1], parts[2])
      else -> text.removePrefix("#").toIntOrNull(16)?.let { Color(it) } ?: defaultValue
    }
  }

  fun setValue(value: String) {
    System.setProperty(key, value)
    listeners.forEach { it.afterValueChanged(this) }
  }

  fun addListener(listener: RegistryValueListener, parentDisposable: Disposable) {
    listeners.add(listener)
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  override fun toString(): String = "$key=${asString()}"
}
