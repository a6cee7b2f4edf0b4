// Stand-in for the host's module utilities: the module whose content roots hold an element's file.
package com.intellij.openapi.module

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem

object ModuleUtilCore {
  @JvmStatic
  fun findModuleForPsiElement(element: PsiElement): Module? {
    val file = (element as? PsiFileSystemItem)?.virtualFile ?: element.containingFile?.virtualFile ?: return null
    return ModuleManager.getInstance(element.project).modules.firstOrNull { module -> module.contentRoots.any { isAncestor(it, file) } }
  }

  @JvmStatic
  fun isAncestor(ancestor: VirtualFile, file: VirtualFile): Boolean = file.toNioPath().startsWith(ancestor.toNioPath())
}
