// Stand-in for the host's persistent state base: properties with defaults that can tell whether they were changed.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A stored property of a [BaseState]: its name, value and default. */
class StoredProperty<T>(private val default: T) : ReadWriteProperty<BaseState, T> {
  var name: String? = null
    internal set

  private var value: T = default

  fun isEqualToDefault(): Boolean = value == default

  fun resetToDefault() {
    value = default
  }

  override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

  override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
    this.value = value
  }
}

abstract class BaseState {
  private val properties = ArrayList<StoredProperty<Any>>()

  /** A stored property with [default], named after the Kotlin property it backs. */
  protected fun <T> property(default: T): PropertyDelegateProvider<T> = PropertyDelegateProvider(default)

  protected inner class PropertyDelegateProvider<T>(private val default: T) {
    operator fun provideDelegate(thisRef: BaseState, property: KProperty<*>): StoredProperty<T> {
      val stored = StoredProperty(default)
      stored.name = property.name
      @Suppress("UNCHECKED_CAST")
      properties.add(stored as StoredProperty<Any>)
      return stored
    }
  }

  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any>> = properties
}
