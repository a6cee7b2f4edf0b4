package com.intellij.platform.split.connection.core.settings

/** One setting of the connection layer: holds its value, which starts at [default] and may be changed. */
class ConnectionSetting<T>(val name: String, default: T) {
  @Volatile
  var value: T = default

  fun value(): T = value

  fun get(): T = value

  override fun toString(): String = "$name=$value"
}
