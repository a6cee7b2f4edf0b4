// Stand-in for the host's project-level extension point name: the extensions declared under it, made for a project.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.project.Project

class ProjectExtensionPointName<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun getExtensions(project: Project): List<T> = PluginDescriptors.extensions(name).mapNotNull { declared ->
    (declared["implementation"] ?: declared["instance"])?.let { project.instantiate(Class.forName(it)) as T }
  }
}
