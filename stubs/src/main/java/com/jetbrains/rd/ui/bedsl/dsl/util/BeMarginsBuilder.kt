// Stand-in for the remote-development UI DSL's margins.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.BeMargin

object BeMarginsBuilder {
  fun margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): BeMargin = BeMargin(left, top, right, bottom)
}
