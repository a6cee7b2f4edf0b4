/*
 * Presents the backend pane's flat node map as a Swing tree model, building each child list on
 * demand from the descriptors' parentId. Nothing is cached between calls: every query reads the
 * live map, and nodes are wrapped anew each time and matched by id. Each change of the map fires a
 * whole-tree structure change on the event dispatch thread, and refresh lets callers report
 * narrower changes on given paths.
 */
package com.jetbrains.thinclient.projectView

import com.jetbrains.codeWithMe.model.ProjectViewNodeDescriptor
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** The backend pane's nodes as a Swing tree model; changes of the nodes invalidate the tree. */
class ThinClientTreeModel(private val binding: ThinClientProjectViewPaneBinding) : TreeModel {
  /**
   * Copy-on-write, so a listener can unsubscribe while an event is being fired.
   */
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()
  private val nodes get() = binding.model.protocolModel.nodes

  init {
    // The subscription ends with the binding's lifetime; changes arriving on other threads are
    // posted to the event dispatch thread, where Swing listeners must run.
    nodes.advise(binding.lifetime) { runOrInvokeLater { invalidate() } }
  }

  /**
   * A fresh wrapper on each call; the node's id-based equals lets getIndexOfChild find it in a
   * newly built list.
   */
  private fun node(descriptor: ProjectViewNodeDescriptor) = ThinClientProjectViewNode(binding.project, descriptor)

  private fun children(parent: Any?): List<ThinClientProjectViewNode> {
    // Any parent that is not a node, null included, gives a null id.
    val parentId = (parent as? ThinClientProjectViewNode)?.id
    // The parentId != null test keeps a null or foreign parent from listing the parentless nodes;
    // sorting by id keeps indexes stable between calls. Example: children 7 and 3 of node 1 give
    // [3, 7], so getChild(node1, 1) is node 7.
    return nodes.values.filter { it.parentId == parentId && parentId != null }.sortedBy { it.id }.map(::node)
  }

  /**
   * Null while the map is empty; with several parentless nodes, the map's iteration order picks
   * one.
   */
  override fun getRoot(): Any? = nodes.values.firstOrNull { it.parentId == null }?.let(::node)

  /**
   * An index outside the list throws IndexOutOfBoundsException.
   */
  override fun getChild(parent: Any?, index: Int): Any = children(parent)[index]

  override fun getChildCount(parent: Any?): Int = children(parent).size

  override fun isLeaf(node: Any?): Boolean = getChildCount(node) == 0

  /**
   * Edits made in the tree are dropped.
   */
  override fun valueForPathChanged(path: TreePath?, newValue: Any?) {}

  /**
   * Gives -1 when the child is not under this parent.
   */
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = children(parent).indexOf(child)

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners.add(l)
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners.remove(l)
  }

  /** Tells the tree that everything may have changed. */
  fun invalidate() {
    // With no root, no event is fired.
    val root = root ?: return
    val event = TreeModelEvent(this, TreePath(root))
    listeners.forEach { it.treeStructureChanged(event) }
  }

  /** Tells the tree that the nodes of [paths] changed (their subtrees too, when [structure]). */
  fun refresh(paths: List<TreePath>, structure: Boolean) {
    for (path in paths) {
      val event = TreeModelEvent(this, path)
      // A structure change makes the tree reload the subtree; a node change only redraws it.
      listeners.forEach { if (structure) it.treeStructureChanged(event) else it.treeNodesChanged(event) }
    }
  }

  fun runOrInvokeLater(action: () -> Unit) {
    if (SwingUtilities.isEventDispatchThread()) action() else SwingUtilities.invokeLater(action)
  }
}
