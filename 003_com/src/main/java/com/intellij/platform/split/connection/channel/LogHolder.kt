package com.intellij.platform.split.connection.channel

import com.intellij.openapi.diagnostic.Logger

/** The logger of the channel package. */
internal object LogHolder {
  val logger: Logger = Logger.getInstance(QueuedWriteChannel::class.java)
}

internal val logger: Logger get() = LogHolder.logger
