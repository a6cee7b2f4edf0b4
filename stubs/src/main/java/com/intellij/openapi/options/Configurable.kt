// Stand-in for the host's settings groups made from pages, and the utility that shows them.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project

/** A group of settings pages with [displayName] (the [ConfigurableGroup] interface made from its pages). */
fun ConfigurableGroup(displayName: String, configurables: List<Configurable>): ConfigurableGroup = object : ConfigurableGroup {
  override fun getDisplayName(): String = displayName

  override fun getConfigurables(): Array<Configurable> = configurables.toTypedArray()
}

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
