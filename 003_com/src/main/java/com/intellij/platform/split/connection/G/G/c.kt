package com.intellij.platform.split.connection.G.G

/** The connection was lost; it may be made again. */
class c(message: String?, cause: Throwable? = null) : Exception(message, cause)
