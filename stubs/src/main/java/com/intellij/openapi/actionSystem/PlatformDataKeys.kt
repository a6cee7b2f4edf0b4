// Stand-in for the host's platform data keys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.wm.StatusBar

open class PlatformDataKeys : CommonDataKeys() {
  companion object {
    @JvmField
    val STATUS_BAR: DataKey<StatusBar> = DataKey.create("STATUS_BAR")
  }
}
