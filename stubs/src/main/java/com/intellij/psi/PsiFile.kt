// Stand-in for the host's PSI file: a file of a project, as the code-insight layer sees it.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class PsiFile(val project: Project, val virtualFile: VirtualFile?, val name: String = virtualFile?.name ?: "") {
  override fun toString(): String = "PsiFile($name)"
}
