package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.IProtocol

/**
 * The application session of a client connected over [protocol].
 */
open class RemoteAppSessionImpl(clientId: ClientId, type: ClientType, val protocol: IProtocol, name: String = clientId.value) :
  ClientAppSession(clientId, type, name)

/** The protocol of the connection to this session's client. */
val ClientAppSession.protocol: IProtocol
  get() = (this as? RemoteAppSessionImpl)?.protocol ?: throw IllegalStateException("$this is not connected over a protocol")
