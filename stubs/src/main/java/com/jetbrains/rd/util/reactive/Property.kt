// Stand-in for the rd framework's properties: hold a value and tell their listeners of each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

open class Property<T>(initial: T) : IProperty<T> {
  override val change: Signal<T> = Signal()

  @Volatile
  private var current: T = initial

  override var value: T
    get() = current
    set(newValue) {
      if (newValue == current) return
      current = newValue
      change.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    handler(current)
    change.advise(lifetime, handler)
  }
}

/** A property that may have no value yet; listeners hear only set values. */
open class OptProperty<T : Any>() : IOptProperty<T> {
  constructor(initial: T) : this() {
    set(initial)
  }

  override val change: Signal<T> = Signal()

  @Volatile
  private var current: T? = null

  override val valueOrNull: T? get() = current

  override fun set(newValue: T) {
    if (newValue == current) return
    current = newValue
    change.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    valueOrNull?.let(handler)
    change.advise(lifetime, handler)
  }
}
