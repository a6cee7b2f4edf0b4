package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiFileSystemItem

/**
 * Deletes the files and directories selected in a client's project view.
 */
internal object BackendProjectViewDeleteElementProvider : DeleteProvider {
  private fun selectedFiles(dataContext: DataContext) =
    dataContext.getData(LangDataKeys.PSI_ELEMENT_ARRAY).orEmpty().mapNotNull { (it as? PsiFileSystemItem)?.virtualFile }

  override fun canDeleteElement(dataContext: DataContext): Boolean = selectedFiles(dataContext).isNotEmpty()

  override fun deleteElement(dataContext: DataContext) {
    val files = selectedFiles(dataContext)
    ApplicationManager.getApplication().runWriteAction {
      for (file in files) {
        if (file.isValid) file.delete(this)
      }
    }
  }
}
