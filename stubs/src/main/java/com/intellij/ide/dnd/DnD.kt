// Stand-in for the host's drag and drop: sources and targets registered on components, and the events between them.
package com.intellij.ide.dnd

import java.awt.Point
import java.awt.datatransfer.Transferable
import java.awt.dnd.DragSourceDropEvent
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

enum class DnDAction { ADD, COPY, MOVE, LINK }

/** What a drag carries. */
class DnDDragStartBean(val attachedObject: Any)

/** A drag over or a drop on a target: what is dragged and where. */
interface DnDEvent {
  val attachedObject: Any?
  val point: Point?
  val action: DnDAction?
}

interface DnDSource {
  fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean

  fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean?

  fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {}
}

interface DnDTarget {
  /** Whether a drop of [event] would be accepted here. */
  fun update(event: DnDEvent): Boolean

  fun drop(event: DnDEvent)
}

/** A drop from outside the application. */
interface DnDNativeTarget : DnDTarget {
  class EventInfo(val transferable: Transferable)
}

class DnDManager {
  private val sources = CopyOnWriteArrayList<Pair<DnDSource, JComponent?>>()
  private val targets = CopyOnWriteArrayList<Pair<DnDTarget, JComponent?>>()

  fun registerSource(source: DnDSource, component: JComponent?) {
    sources.add(source to component)
  }

  fun registerTarget(target: DnDTarget, component: JComponent?) {
    targets.add(target to component)
  }

  fun getSources(component: JComponent?): List<DnDSource> = sources.filter { it.second === component }.map { it.first }

  fun getTargets(component: JComponent?): List<DnDTarget> = targets.filter { it.second === component }.map { it.first }

  companion object {
    private val manager by lazy { DnDManager() }

    @JvmStatic
    fun getInstance(): DnDManager = manager
  }
}
