/*
 * Counts the project's guest sessions as the client sessions manager lists them, skipping any that
 * are already disposed.
 */
package com.intellij.cwm.guest.session

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project

/** Counts the guests of the project. */
class GuestSessionsTracker(private val project: Project) {
  fun getGuestCount(): Int = ClientSessionsManager.getProjectSessions(project, ClientKind.GUEST).count { !it.isDisposed }
}
