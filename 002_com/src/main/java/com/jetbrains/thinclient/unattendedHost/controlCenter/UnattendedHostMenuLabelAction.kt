package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.util.Key

/** The main-toolbar action that shows the unattended host's label and status. */
class UnattendedHostMenuLabelAction {
  companion object {
    /** Presentation property holding the host's current status. */
    @JvmField
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
