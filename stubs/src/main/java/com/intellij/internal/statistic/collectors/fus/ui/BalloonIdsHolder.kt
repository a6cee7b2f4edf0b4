// Stand-in for the host's extension that names the balloon (notification) ids usage statistics may report.
package com.intellij.internal.statistic.collectors.fus.ui

import com.intellij.openapi.extensions.ExtensionPointName

interface BalloonIdsHolder {
  fun getBalloonIds(): List<String>

  companion object {
    const val EP_NAME: String = "com.intellij.statistics.notificationIdsHolder"

    /** Every id that the registered holders name. */
    @JvmStatic
    fun allBalloonIds(): List<String> = ExtensionPointName<BalloonIdsHolder>(EP_NAME).extensionList.flatMap { it.getBalloonIds() }
  }
}
