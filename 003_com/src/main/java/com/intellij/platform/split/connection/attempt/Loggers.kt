/*
 * Gives the attempt package a single logger named after ConnectionManager's class.
 */
package com.intellij.platform.split.connection.attempt

import com.intellij.openapi.diagnostic.Logger

internal val logger: Logger = Logger.getInstance(ConnectionManager::class.java)

internal val LOG: Logger get() = logger
