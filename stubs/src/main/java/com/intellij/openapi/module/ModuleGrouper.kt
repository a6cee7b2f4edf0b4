// Stand-in for the host's module grouper: the modules of a project as the project view groups them.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

open class ModuleGrouper(private val project: Project) {
  val allModules: List<Module> get() = ModuleManager.getInstance(project).modules.toList()

  companion object {
    @JvmStatic
    fun instanceFor(project: Project): ModuleGrouper = ModuleGrouper(project)
  }
}
