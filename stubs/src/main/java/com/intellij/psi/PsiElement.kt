// Stand-in for the host's PSI element: a piece of a project's code, in a file.
package com.intellij.psi

import com.intellij.openapi.project.Project

interface PsiElement {
  val project: Project

  /** The file the element is in; null for a directory. */
  val containingFile: PsiFile?
}
