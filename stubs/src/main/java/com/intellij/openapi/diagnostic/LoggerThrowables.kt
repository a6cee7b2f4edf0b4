// Stand-in for the host's logging of a stack trace at trace level.
package com.intellij.openapi.diagnostic

inline fun Logger.traceThrowable(throwable: () -> Throwable) {
  if (isTraceEnabled) trace(throwable())
}
