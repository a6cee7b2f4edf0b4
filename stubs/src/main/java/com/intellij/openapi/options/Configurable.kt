// Stand-in for the host's settings pages and the utility that shows them.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project

interface Configurable {
  fun getDisplayName(): String

  fun disposeUIResources() {}
}

/** A group of settings pages. */
open class ConfigurableGroup(val displayName: String, val configurables: List<Configurable>)

/** Shows settings; this headless host records what it was asked to show. */
open class ShowSettingsUtil {
  val shown: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

  fun editConfigurable(project: Project?, configurable: Configurable): Boolean {
    shown.add(configurable.getDisplayName())
    return false
  }

  fun showSettingsDialog(project: Project?, vararg groups: ConfigurableGroup) {
    groups.forEach { shown.add(it.displayName) }
  }

  companion object {
    private val util = ShowSettingsUtil()

    @JvmStatic
    fun getInstance(): ShowSettingsUtil = util
  }
}
