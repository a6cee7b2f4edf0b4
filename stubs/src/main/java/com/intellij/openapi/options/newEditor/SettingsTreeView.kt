// Stand-in for the host's settings tree: the project a settings page belongs to.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

object SettingsTreeView {
  /** The project of [configurable]: the given one, as this host has no project-level pages of its own. */
  @JvmStatic
  fun prepareProject(project: Project?, configurable: Configurable?): Project? = project
}
