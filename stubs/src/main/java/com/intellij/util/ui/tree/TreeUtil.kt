// Stand-in for the host's tree helpers: key actions, making a visited path visible, selecting a path.
package com.intellij.util.ui.tree

import com.intellij.ui.tree.TreeVisitor
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import javax.swing.JTree
import javax.swing.tree.TreePath

object TreeUtil {
  @JvmStatic
  fun installActions(tree: JTree) {
    tree.putClientProperty(TreeUtil::class.java, true)
  }

  /** Finds the path the visitor interrupts at and expands its parents; the path, or null. */
  @JvmStatic
  fun promiseMakeVisible(tree: JTree, visitor: TreeVisitor): Promise<TreePath?> {
    val model = tree.model ?: return resolvedPromise(null)
    fun visit(path: TreePath): TreePath? {
      when (visitor.visit(path)) {
        TreeVisitor.Action.INTERRUPT -> return path
        TreeVisitor.Action.SKIP_CHILDREN, TreeVisitor.Action.SKIP_SIBLINGS -> return null
        TreeVisitor.Action.CONTINUE -> {}
      }
      val node = path.lastPathComponent
      for (i in 0 until model.getChildCount(node)) visit(path.pathByAddingChild(model.getChild(node, i)))?.let { return it }
      return null
    }
    val found = model.root?.let { visit(TreePath(it)) }
    found?.parentPath?.let { tree.expandPath(it) }
    return resolvedPromise(found)
  }

  @JvmStatic
  fun selectPath(tree: JTree, path: TreePath) {
    tree.selectionPath = path
    tree.scrollPathToVisible(path)
  }
}
