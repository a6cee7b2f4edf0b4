// Stand-in for the host's PSI utilities: the PSI file or directory of a virtual file.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem

object PsiUtilCore {
  @JvmStatic
  fun findFileSystemItem(project: Project?, file: VirtualFile?): PsiFileSystemItem? {
    if (project == null || file == null || !file.isValid) return null
    return if (file.isDirectory) PsiDirectory(project, file) else PsiFile(project, file)
  }
}
