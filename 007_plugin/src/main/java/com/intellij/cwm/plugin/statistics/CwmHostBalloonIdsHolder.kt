/*
 * Supplies BalloonIdsHolder with each CWMHostNotifications.DisplayId entry's value, in the enum's
 * declaration order.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmHostBalloonIdsHolder : BalloonIdsHolder {
  /**
   * Any new DisplayId entry is listed here automatically.
   */
  override fun getBalloonIds(): List<String> = CWMHostNotifications.DisplayId.entries.map { it.value }
}
