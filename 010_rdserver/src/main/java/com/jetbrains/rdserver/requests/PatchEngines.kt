package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.ide.requests.RdPatchEngine
import java.util.Collections
import java.util.WeakHashMap

private val engines: MutableMap<ClientAppSession, PatchEngine> = Collections.synchronizedMap(WeakHashMap())

/** The patch engine of this client's session: what is sent to the client goes through it. */
fun ClientAppSession.getEngine(): PatchEngine = engines.getOrPut(this) { RdPatchEngine() }
