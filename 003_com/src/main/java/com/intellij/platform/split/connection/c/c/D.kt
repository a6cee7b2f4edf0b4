package com.intellij.platform.split.connection.c.c

/** The host accepted the client on the connection. */
class D(val connectionName: String)

/** The host did not answer the client in time. */
class T(val connectionName: String)
