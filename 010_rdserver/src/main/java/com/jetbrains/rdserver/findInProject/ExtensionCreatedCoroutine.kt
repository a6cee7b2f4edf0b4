/*
 * Starts a find-in-project usage search for one client session, but only while no timestamps are
 * stored, then stores a four-slot timestamp array when an action timestamp is current.
 */
package com.jetbrains.rdserver.findInProject

import com.intellij.codeWithMe.asContextElement
import com.intellij.find.FindModel
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.actions.ActionTimestamp
import kotlinx.coroutines.withContext

class ExtensionCreatedCoroutine(
  private val session: ClientProjectSession,
  private val receiver: BackendFindInProjectListener,
  private val sessionLifetime: Lifetime,
  private val findModel: FindModel,
  private val findInProjectSession: RdFindInProjectSession,
) {
  suspend fun schedule() {
    if (BackendFindInProjectListener.timestamps() == null) {
      // The search is scheduled with the session's client id in the coroutine context.
      withContext(session.clientId.asContextElement()) {
        receiver.scheduleFindUsages(sessionLifetime, session, findModel, findInProjectSession)
        // When no action timestamp is current, nothing is stored, so timestamps() stays null and a
        // later call schedules again.
        if (ActionTimestamp.current() != null) BackendFindInProjectListener.setTimestamps(arrayOfNulls<ActionTimestamp<*>>(4))
      }
    }
  }
}
