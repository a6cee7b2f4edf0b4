/*
 * Fetches the ProjectSessionService registered on a project, treating the project as a
 * ComponentManager and raising the platform's service-not-found error whenever the lookup yields
 * nothing.
 */
package com.intellij.cwm.auth

import com.intellij.cwm.licensing.LobbyConnectionManager
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.project.Project

object ServiceAccessor {
   // Never set to a value while loading; when present, the service lookup is skipped.
   @JvmStatic
   var cache: Array<LobbyConnectionManager?>? = null

   init {
      if (cache != null) {
         cache = arrayOfNulls(2)
      }
   }

   fun getProjectService(project: Project): ProjectSessionService {
      val manager: ComponentManager = project
      if (cache != null) {
         throw serviceNotFoundError(manager, ProjectSessionService::class.java)
      }
      // getService returns null when the project has no such service, and the elvis turns that
      // into the same error the cache branch throws.
      return manager.getService(ProjectSessionService::class.java)
         ?: throw serviceNotFoundError(manager, ProjectSessionService::class.java)
   }
}
