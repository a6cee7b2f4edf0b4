package com.jetbrains.codeWithMe.model

/** The host's answer to a connection request. */
class ConnectResponse

/** A user at one end of a connection, as the protocol carries it. */
data class SessionUser(val name: String, val clientIdValue: String)
