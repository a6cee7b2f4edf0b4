package com.jetbrains.rdserver.options

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.ConfigurableInfo

/**
 * The settings pages of the backend (the project's and the application's) that a client's settings dialog shows,
 * by the ids the client asks for them with.
 */
class BackendConfigurablesStorage(project: Project?) {
  private val groups = ShowSettingsUtilImpl.getConfigurableGroups(project, true)

  val configurables: Array<Configurable> = groups.flatMap { it.configurables.asList() }.distinct().toTypedArray()

  private val byId: Map<String, Configurable> = configurables.associateBy { it.id() }

  val configurablesInfos: List<ConfigurableInfo> =
    configurables.map { ConfigurableInfo(it.id(), it.displayName, it.asTopComponentProvider() != null) }

  val groupInfos: List<ConfigurableGroupInfo> =
    groups.map { group -> ConfigurableGroupInfo(group.displayName, group.displayName, group.configurables.map { it.id() }) }

  fun getConfigurable(id: String): Configurable? = byId[id]

  private fun Configurable.id(): String = (this as? SearchableConfigurable)?.id ?: javaClass.name
}
