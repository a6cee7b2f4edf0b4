// Stand-in for the host's write-intent read action: this host has no read-write lock, so the block runs as it is.
package com.intellij.openapi.application

fun <T> writeIntentReadAction(action: () -> T): T = action()
