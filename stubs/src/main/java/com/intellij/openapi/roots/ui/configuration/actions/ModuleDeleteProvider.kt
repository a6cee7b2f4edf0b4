// Stand-in for the host's delete provider of modules: removes the modules of the context from their project.
package com.intellij.openapi.roots.ui.configuration.actions

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.module.ModuleManager

open class ModuleDeleteProvider : DeleteProvider {
  override fun canDeleteElement(dataContext: DataContext): Boolean =
    !dataContext.getData(LangDataKeys.MODULE_CONTEXT_ARRAY).isNullOrEmpty()

  override fun deleteElement(dataContext: DataContext) {
    for (module in dataContext.getData(LangDataKeys.MODULE_CONTEXT_ARRAY).orEmpty()) {
      ModuleManager.getInstance(module.project).disposeModule(module)
    }
  }

  companion object {
    private val instance = ModuleDeleteProvider()

    @JvmStatic
    fun getInstance(): ModuleDeleteProvider = instance
  }
}
