// Stand-in for the host's tree node: a node of a view's tree, holding the element it shows.
package com.intellij.ide.util.treeView

import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

abstract class AbstractTreeNode<T>(val project: Project, val value: T) : Navigatable {
  /** Takes the user to the node's element, when it is navigatable. */
  override fun navigate(requestFocus: Boolean) {
    (value as? Navigatable)?.navigate(requestFocus)
  }

  override fun toString(): String = "${javaClass.simpleName}($value)"
}
