// Stand-in for the host's helper that logs the failure of a result.
package com.intellij.openapi.diagnostic

/** The value, or null after logging the failure to [logger]. */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
