// Stand-in for the host's project view node: a tree node of the project view, for a file or directory.
package com.intellij.ide.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem

abstract class ProjectViewNode<T>(project: Project, value: T) : AbstractTreeNode<T>(project, value) {
  /** The file the node stands for, if any. */
  open val virtualFile: VirtualFile? get() = (value as? PsiFileSystemItem)?.virtualFile
}
