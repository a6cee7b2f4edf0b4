// Stand-in for the host's data context: gives the data an action works on, by data key.
package com.intellij.openapi.actionSystem

fun interface DataContext {
  fun getData(dataId: String): Any?

  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = getData(key.name) as T?

  companion object {
    @JvmField
    val EMPTY_CONTEXT: DataContext = DataContext { null }
  }
}

/** A data context over a map of values by key name. */
class MapDataContext(private val values: Map<String, Any?>) : DataContext {
  override fun getData(dataId: String): Any? = values[dataId]
}
