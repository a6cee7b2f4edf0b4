package com.intellij.cwm.plugin.permissions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** What a client may do in the shared project, by permission name. */
class ClientPermissionModel {
  val permissions: MutableMap<String, Boolean> = ConcurrentHashMap()
}

/** The permissions as usage statistics report them: the granted ones, sorted. */
fun ClientPermissionModel.toStatisticsData(): List<String> = permissions.filterValues { it }.keys.sorted()

/** The permissions of each client of the project; a new client starts with none. */
class CwmSharedPermissionManager(project: Project) {
  private val models = ConcurrentHashMap<ClientId, ClientPermissionModel>()

  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel =
    models.computeIfAbsent(session.clientId) { ClientPermissionModel() }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}
