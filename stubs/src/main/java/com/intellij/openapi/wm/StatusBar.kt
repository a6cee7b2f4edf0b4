// Stand-in for the host's status bar of a project frame.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface StatusBar {
  val project: Project?

  fun getInfo(): String?

  fun setInfo(text: String?)
}
