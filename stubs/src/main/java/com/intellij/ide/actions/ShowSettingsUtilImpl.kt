// Stand-in for the host's settings groups: the pages that the plug-in descriptors register as configurables.
package com.intellij.ide.actions

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun getConfigurableGroups(project: Project?, withIdeSettings: Boolean): Array<ConfigurableGroup> {
    val eps = listOfNotNull("com.intellij.projectConfigurable".takeIf { project != null }, "com.intellij.applicationConfigurable".takeIf { withIdeSettings })
    val pages = eps.flatMap { PluginDescriptors.extensions(it) }.map { declared ->
      (project ?: com.intellij.openapi.application.ApplicationManager.getApplication()).instantiate(Class.forName(declared["instance"]!!)) as Configurable
    }
    return arrayOf(ConfigurableGroup("Settings", pages))
  }
}
