/*
 * Supplies the client's tree for backend project-view panes and the helpers that work on it. Tree
 * visitors find a node either by its backend id or by its file, and a copy/cut/paste/delete
 * provider tracks the selected node ids. Node ids are read from tree paths or from a data
 * context's selected items, keeping only ThinClientProjectViewNode instances. The provider's two
 * id sets are shared by all panes because the provider is a single object.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.ide.CopyProvider
import com.intellij.ide.CutProvider
import com.intellij.ide.DeleteProvider
import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.TreeVisitor
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.jetbrains.concurrency.Promise
import java.util.concurrent.ConcurrentHashMap
import com.intellij.ide.dnd.aware.DnDAwareTree
import javax.swing.tree.TreePath

/** The tree of a backend project-view pane. */
class ThinClientProjectViewTree(val project: Project, model: AsyncTreeModel) : DnDAwareTree(model)

/** Visits the tree until the node of [id]. */
class ThinClientTreeVisitor(private val model: ThinClientProjectViewPaneModel, private val id: Int) : TreeVisitor {
  /**
   * Stops at the first path whose last component is a node with this id; any other component, node
   * or not, lets the walk go on.
   */
  override fun visit(path: TreePath): TreeVisitor.Action =
    if ((path.lastPathComponent as? ThinClientProjectViewNode)?.id == id) TreeVisitor.Action.INTERRUPT else TreeVisitor.Action.CONTINUE
}

/** Selects a file's node in the pane: the node whose file is [file]. */
class ThinClientProjectViewSelectInTarget(private val pane: ThinClientProjectViewPane) {
  /**
   * A node whose file is null never matches, since the file argument is non-null; the returned
   * promise comes from the pane's own select.
   */
  fun selectIn(project: Project?, file: VirtualFile, requestFocus: Boolean): Promise<TreePath?> =
    pane.select(TreeVisitor { path ->
      if ((path.lastPathComponent as? ThinClientProjectViewNode)?.virtualFile == file) TreeVisitor.Action.INTERRUPT
      else TreeVisitor.Action.CONTINUE
    }, requestFocus)
}

/** Copy, cut, paste and delete of the selected backend nodes; cut nodes are marked until pasted or cleared. */
object ThinClientCopyPasteProvider : CopyProvider, CutProvider, PasteProvider, DeleteProvider {
  /** The ids of the nodes cut last. */
  val cutMarker: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  /**
   * Ids of the last copy. Copy and cut each empty the other set, so only the latest operation's
   * ids are kept.
   */
  private val copied: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  /**
   * A missing selection gives an empty list, and items that are not backend nodes are skipped; for
   * example, nodes 4 and 7 plus a plain string give [4, 7].
   */
  private fun selectedIds(dataContext: DataContext): List<Int> =
    (dataContext.getData(PlatformCoreDataKeys.SELECTED_ITEMS) ?: emptyArray()).mapNotNull { (it as? ThinClientProjectViewNode)?.id }

  override fun performCopy(dataContext: DataContext) {
    cutMarker.clear()
    copied.clear()
    copied.addAll(selectedIds(dataContext))
  }

  override fun isCopyEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()

  override fun performCut(dataContext: DataContext) {
    copied.clear()
    cutMarker.clear()
    cutMarker.addAll(selectedIds(dataContext))
  }

  override fun isCutEnabled(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()

  override fun performPaste(dataContext: DataContext) {
    // Only cut ids are cleared. After a copy, paste stays enabled; after a cut and one paste, it
    // turns off.
    cutMarker.clear()
  }

  override fun isPasteEnabled(dataContext: DataContext): Boolean = copied.isNotEmpty() || cutMarker.isNotEmpty()

  override fun deleteElement(dataContext: DataContext) {
    // Deleting a cut node takes it out of the cut set; copied ids are left as they are.
    cutMarker.removeAll(selectedIds(dataContext).toSet())
  }

  override fun canDeleteElement(dataContext: DataContext): Boolean = selectedIds(dataContext).isNotEmpty()
}

/** The ids of the backend nodes an action's event selects. */
fun AnActionEvent.getNavigatableIDs(): Collection<Int> =
  (getData(PlatformCoreDataKeys.SELECTED_ITEMS) ?: emptyArray()).mapNotNull { (it as? ThinClientProjectViewNode)?.id }
