// Stand-in for the host's PSI directory: a directory of a project.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * A class here, where the host's is an interface.
 */
open class PsiDirectory(override val project: Project, override val virtualFile: VirtualFile) : PsiFileSystemItem {
  override val containingFile: PsiFile? get() = null

  override fun equals(other: Any?): Boolean = other is PsiDirectory && other.project === project && other.virtualFile == virtualFile
  override fun hashCode(): Int = virtualFile.hashCode()
  override fun toString(): String = "PsiDirectory(${virtualFile.path})"
}
