package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol
import java.util.WeakHashMap

private val sessionModels = WeakHashMap<ClientProjectSession, IProtocol>()

/** The protocol model of this client's session of the project: the models the backend shares with that client. */
val ClientProjectSession.protocolModel: IProtocol
    get() = synchronized(sessionModels) {
        sessionModels.getOrPut(this) { Protocol("${clientId.value}/${project.name}") }
    }
