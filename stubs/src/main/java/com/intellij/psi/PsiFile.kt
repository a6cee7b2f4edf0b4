// Stand-in for the host's PSI file: a file of a project, as the code-insight layer sees it.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class PsiFile(override val project: Project, override val virtualFile: VirtualFile?, val name: String = virtualFile?.name ?: "") :
  PsiFileSystemItem {
  override val containingFile: PsiFile get() = this

  /** The directory the file is in. */
  val containingDirectory: PsiDirectory? get() = virtualFile?.parent?.let { PsiDirectory(project, it) }

  override fun toString(): String = "PsiFile($name)"
}
