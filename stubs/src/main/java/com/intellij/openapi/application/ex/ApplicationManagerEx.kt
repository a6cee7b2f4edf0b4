// Stand-in for the host's extended application manager: run-mode flags.
package com.intellij.openapi.application.ex

object ApplicationManagerEx {
  /** True when the host runs an integration test ("idea.is.integration.test"). */
  @JvmStatic
  fun isInIntegrationTest(): Boolean = java.lang.Boolean.getBoolean("idea.is.integration.test")
}
