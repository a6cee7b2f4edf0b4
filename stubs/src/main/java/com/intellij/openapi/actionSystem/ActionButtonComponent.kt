// Stand-in for the host's action button: a component whose look follows its pressed/hovered state.
package com.intellij.openapi.actionSystem

interface ActionButtonComponent {
  fun getPopState(): Int

  companion object {
    const val PUSHED: Int = -1
    const val NORMAL: Int = 0
    const val POPPED: Int = 1
    const val SELECTED: Int = 2
  }
}
