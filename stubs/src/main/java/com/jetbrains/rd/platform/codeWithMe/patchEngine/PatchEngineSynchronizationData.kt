// Stand-in for the remote-development platform's patch-engine sync data: the id of the client's last queued request.
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlinx.serialization.Serializable

@Serializable
data class PatchEngineSynchronizationData(val lastQueuedRequestId: Long)
