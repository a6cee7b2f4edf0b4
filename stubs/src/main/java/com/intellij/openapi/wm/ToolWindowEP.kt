// Stand-in for the host's tool-window extension: a tool window declared by id with the class of its factory
// (`<toolWindow id="..." factoryClass="..."/>`).
package com.intellij.openapi.wm

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName

class ToolWindowEP(val id: String, val factoryClass: String?) {
  fun getToolWindowFactory(): ToolWindowFactory? =
    factoryClass?.let { ApplicationManager.getApplication().instantiate(Class.forName(it)) as ToolWindowFactory }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ToolWindowEP> =
      ExtensionPointName("com.intellij.toolWindow") { ToolWindowEP(it["id"]!!, it["factoryClass"]) }
  }
}
