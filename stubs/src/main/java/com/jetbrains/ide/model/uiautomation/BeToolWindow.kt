// Stand-in for the generated protocol model of a tool window mirrored to a client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

/** The side of the client's frame a tool window is docked to. */
enum class BeToolWindowPosition { Left, Right, Bottom, Top }

/** Whether a tool window is hidden, shown, or shown and active, on the client. */
enum class BeToolWindowState { Hidden, Visible, Active }

class BeToolWindow(
  val position: BeToolWindowPosition,
  val canCloseContents: Boolean = false,
  val sideTool: Boolean = false,
) : BeControl() {
  val state: IOptProperty<BeToolWindowState> = OptProperty()
  val title: BeLabel = BeLabel()
}
