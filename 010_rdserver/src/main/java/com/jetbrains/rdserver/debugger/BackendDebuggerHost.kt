package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession

/**
 * The debugger on the backend, as clients see it.
 */
object BackendDebuggerHost {
  /** Whether the client's debugger windows are shown through LUX: so for every remote client. */
  fun useLuxDebugger(session: ClientAppSession): Boolean = session.isRemote
}
