/*
 * Keeps, per client session, a registry of settings pages grouped by project, so that a page can
 * be looked up by its id; one helper is created on first request for each session.
 */
package com.jetbrains.thinclient.options

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

/** The backend's settings pages known to a client session, per project, to find a page by its id. */
class ThinClientRemoteSettingsConfigurationGroupsHelper {
  /**
   * The null key holds pages registered without a project; registering the same page twice keeps
   * both entries.
   */
  private val configurables = HashMap<Project?, MutableList<Configurable>>()

  @Synchronized
  fun register(project: Project?, configurable: Configurable) {
    configurables.getOrPut(project) { ArrayList() }.add(configurable)
  }

  /**
   * Returns the earliest registered match; pages that are not SearchableConfigurable never match.
   */
  @Synchronized
  fun getConfigurableFromId(project: Project?, id: String): Configurable? =
    configurables[project]?.firstOrNull { (it as? SearchableConfigurable)?.getId() == id }

  companion object {
    /**
     * Weak keys let a session's helper be collected with the session; access locks on the map
     * because WeakHashMap is not thread-safe.
     */
    private val helpers = WeakHashMap<ClientAppSession, ThinClientRemoteSettingsConfigurationGroupsHelper>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsConfigurationGroupsHelper =
      synchronized(helpers) { helpers.getOrPut(session) { ThinClientRemoteSettingsConfigurationGroupsHelper() } }
  }
}
