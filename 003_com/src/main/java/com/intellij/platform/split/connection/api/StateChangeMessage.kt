package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.property.ConnectionState

/** The log line for a connection state change. */
fun describeStateChange(previous: ConnectionState?, current: ConnectionState): String =
  if (previous == null) "Connection state: $current" else "Connection state: $previous -> $current"
