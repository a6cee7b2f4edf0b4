// Stand-in for the platform's rd logger factory: rd loggers write to the host's log.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.ILogger
import com.jetbrains.rd.util.ILoggerFactory

object IdeaRdLoggerFactor : ILoggerFactory {
  override fun getLogger(category: String): ILogger = object : ILogger {
    private val logger = Logger.getInstance(category)

    override fun log(message: Any?, throwable: Throwable?) = logger.info(message?.toString(), throwable)
  }
}
