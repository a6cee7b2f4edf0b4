// Stand-in for the host's data sink: where a data provider puts the data an action may ask for, at once or on demand.
package com.intellij.openapi.actionSystem

/** The first value given for a key stands. */
interface DataSink {
  operator fun <T : Any> set(key: DataKey<T>, data: T?)

  /** Data computed only when an action asks for it. */
  fun <T : Any> lazy(key: DataKey<T>, data: () -> T?)

  /** Tells that [key] has no data, so later providers do not give it either. */
  fun <T : Any> lazyNull(key: DataKey<T>)
}

/** The data known when a provider is asked, by key. */
interface DataSnapshot {
  operator fun <T : Any> get(key: DataKey<T>): T?
}
