// Stand-in for the host's presentation of an action: text, description, icon, enabled and visible flags and client
// properties, telling its property-change listeners of each change.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.util.Key
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import javax.swing.Icon

class Presentation(text: String? = null) {
  private val changes = PropertyChangeSupport(this)
  private val clientProperties = java.util.concurrent.ConcurrentHashMap<Key<*>, Any>()

  /**
   * Stores text as given in this stub, unlike the IntelliJ Platform, whose setter reads an
   * underscore or ampersand as a mnemonic marker and drops it.
   */
  var text: String? = text
    set(value) { val old = field; field = value; changes.firePropertyChange(PROP_TEXT, old, value) }
  var description: String? = null
    set(value) { val old = field; field = value; changes.firePropertyChange(PROP_DESCRIPTION, old, value) }
  var icon: Icon? = null
    set(value) { val old = field; field = value; changes.firePropertyChange(PROP_ICON, old, value) }
  var isEnabled: Boolean = true
    set(value) { val old = field; field = value; changes.firePropertyChange(PROP_ENABLED, old, value) }
  var isVisible: Boolean = true
    set(value) { val old = field; field = value; changes.firePropertyChange(PROP_VISIBLE, old, value) }

  val isEnabledAndVisible: Boolean get() = isEnabled && isVisible

  fun addPropertyChangeListener(listener: PropertyChangeListener) = changes.addPropertyChangeListener(listener)

  fun removePropertyChangeListener(listener: PropertyChangeListener) = changes.removePropertyChangeListener(listener)

  @Suppress("UNCHECKED_CAST")
  fun <T> getClientProperty(key: Key<T>): T? = clientProperties[key] as T?

  fun <T> putClientProperty(key: Key<T>, value: T?) {
    val old = if (value == null) clientProperties.remove(key) else clientProperties.put(key, value)
    changes.firePropertyChange(key.toString(), old, value)
  }

  fun clone(): Presentation = Presentation(text).also {
    it.description = description; it.icon = icon; it.isEnabled = isEnabled; it.isVisible = isVisible
    it.clientProperties.putAll(clientProperties)
  }

  companion object {
    const val PROP_TEXT: String = "text"
    const val PROP_DESCRIPTION: String = "description"
    const val PROP_ICON: String = "icon"
    const val PROP_ENABLED: String = "enabled"
    const val PROP_VISIBLE: String = "visible"
  }
}
