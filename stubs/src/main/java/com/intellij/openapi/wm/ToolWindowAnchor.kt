// Stand-in for the host's tool-window anchor: the side of the frame a tool window is docked to.
package com.intellij.openapi.wm

class ToolWindowAnchor private constructor(val id: String) {
  override fun toString(): String = id

  companion object {
    @JvmField val TOP: ToolWindowAnchor = ToolWindowAnchor("top")
    @JvmField val LEFT: ToolWindowAnchor = ToolWindowAnchor("left")
    @JvmField val BOTTOM: ToolWindowAnchor = ToolWindowAnchor("bottom")
    @JvmField val RIGHT: ToolWindowAnchor = ToolWindowAnchor("right")
  }
}

/** How a tool window shows several contents. */
enum class ToolWindowContentUiType { TABBED, COMBO }

/** How a tool window is placed. */
enum class ToolWindowType { DOCKED, FLOATING, SLIDING, WINDOWED }
