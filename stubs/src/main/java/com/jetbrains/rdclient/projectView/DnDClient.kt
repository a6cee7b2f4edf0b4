// Stand-in for the frontend's drag-and-drop source and target of a project-view pane.
package com.jetbrains.rdclient.projectView

import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.ide.dnd.DnDSource
import com.intellij.ide.dnd.DnDTarget
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.intellij.ide.dnd.DnDAction
import javax.swing.tree.TreePath

/**
 * A target finds the dragged object and the tree node under the drop point through its abstract
 * hooks. Update and drop both check isApplicableFor, always with order type None. COPY maps to
 * Copy, and every other action maps to Move.
 */
abstract class DnDClientSource(pane: AbstractProjectViewPane) : DnDSource {
  /** The text shown for what [bean] carries. */
  open fun getName(bean: DnDDragStartBean): String? = null
}

/** A target on the pane's tree: a drop goes to the node under the drop point. */
abstract class DnDClientTarget<S : Any, T : Any>(private val targetPane: AbstractProjectViewPane) : DnDTarget {
  abstract fun getSource(obj: Any): S?

  abstract fun getTarget(path: TreePath): T?

  abstract fun getTargetOrderType(target: T): RdDndTargetType

  abstract fun isApplicableFor(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType): Boolean

  abstract fun execute(source: S, target: T, orderType: RdDndOrderType, actionType: RdDndActionType)

  private fun resolve(event: DnDEvent): Pair<S, T>? {
    val source = event.attachedObject?.let(::getSource) ?: return null
    val point = event.point ?: return null
    val path = targetPane.tree?.getPathForLocation(point.x, point.y) ?: return null
    val target = getTarget(path) ?: return null
    return source to target
  }

  private fun actionType(event: DnDEvent): RdDndActionType = if (event.action == DnDAction.COPY) RdDndActionType.Copy else RdDndActionType.Move

  override fun update(event: DnDEvent): Boolean {
    val (source, target) = resolve(event) ?: return false
    return isApplicableFor(source, target, RdDndOrderType.None, actionType(event))
  }

  override fun drop(event: DnDEvent) {
    val (source, target) = resolve(event) ?: return
    if (isApplicableFor(source, target, RdDndOrderType.None, actionType(event))) execute(source, target, RdDndOrderType.None, actionType(event))
  }
}
