package com.intellij.platform.split.connection.controlCenterTab

/** Whether the connection configuration widget is offered, and whether its settings are in force. */
class ConnectionConfigurationWidgetService {
  @Volatile
  var isAvailable: Boolean = false

  @Volatile
  var isEnabled: Boolean = false
}
