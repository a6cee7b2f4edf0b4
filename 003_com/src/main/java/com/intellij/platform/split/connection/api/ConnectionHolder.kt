package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.property.ConnectionState
import com.jetbrains.rd.util.reactive.IPropertyView

/** Holds the state of a connection. */
interface ConnectionHolder {
  val connected: IPropertyView<ConnectionState>
}
