// Stand-in for the host's network helpers.
package com.intellij.util.io

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException

object NetUtils {
  /** A hint for the user about a network failure, or null when the failure is not a known network case. */
  fun getNetworkErrorSolutionMessage(exception: IOException, isProxyConfigured: Boolean): String? = when (exception) {
    is UnknownHostException, is NoRouteToHostException, is ConnectException ->
      if (isProxyConfigured) "Check the proxy settings and the network connection." else "Check the network connection."
    else -> null
  }
}
