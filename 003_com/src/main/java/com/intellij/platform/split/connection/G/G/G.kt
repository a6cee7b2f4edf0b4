package com.intellij.platform.split.connection.G.G

/** A connection attempt failed; it may be retried. */
open class G(message: String?, cause: Throwable? = null) : Exception(message, cause)
