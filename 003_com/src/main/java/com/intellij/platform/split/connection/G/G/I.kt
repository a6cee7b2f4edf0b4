package com.intellij.platform.split.connection.G.G

/** The connection was refused for good: it is not retried. */
class I(message: String?, cause: Throwable? = null) : Exception(message, cause)
