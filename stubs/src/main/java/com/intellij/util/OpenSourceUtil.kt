// Stand-in for the host's opening of the sources that a data context selects.
package com.intellij.util

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.pom.Navigatable

object OpenSourceUtil {
  /** Navigates to the navigatable in [context] ("navigatable" data), if any. */
  @JvmStatic
  fun openSourcesFrom(context: DataContext, requestFocus: Boolean) {
    (context.getData("navigatable") as? Navigatable)?.navigate(requestFocus)
  }
}
