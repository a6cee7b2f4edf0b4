// Stand-in for the host's facts about the frontend process: whether it controls the backend it is connected to.
package com.intellij.platform.frontend.split

object FrontendProcessInfo {
  /** True when this frontend was started as the controller of its backend; set by the process's starter. */
  @JvmStatic
  @Volatile
  var isController: Boolean = false
}
