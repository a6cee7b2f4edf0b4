package com.jetbrains.thinclient.connect.errors

/** A connection attempt failed and may be retried. */
class ConnectionException(message: String) : com.intellij.platform.split.connection.G.G.G(message)

/** The wire of a connection failed. */
class WireStateException(message: String?) : Exception(message)

/** The host runs a product this client cannot start a session for. */
class UnsupportedProductException(val productInfo: com.intellij.platform.split.connection.G.n) : Exception("Unsupported product: $productInfo")
