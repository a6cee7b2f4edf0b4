// Stand-in for the rd framework's default error logger and its logger interface.
package com.jetbrains.rd.util

import com.intellij.openapi.diagnostic.Logger

interface ILogger {
  fun log(message: Any?, throwable: Throwable?)
}

fun ILogger.error(message: Any?, throwable: Throwable? = null) = log(message, throwable)

object RdDefaultErrorLoggerHolder {
  val defaultErrorLogger: ILogger = object : ILogger {
    private val logger = Logger.getInstance("rd.errors")

    override fun log(message: Any?, throwable: Throwable?) = logger.error(message?.toString(), throwable)
  }
}
