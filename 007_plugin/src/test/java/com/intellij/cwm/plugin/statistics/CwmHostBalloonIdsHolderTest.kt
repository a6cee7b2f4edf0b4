/*
 * Checks that the registered BalloonIdsHolder reports exactly the host's DisplayId values, in
 * declaration order, since the assertion compares lists.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CwmHostBalloonIdsHolderTest {
  @Test
  fun `the registered holder names every host balloon id`() {
    assertEquals(CWMHostNotifications.DisplayId.entries.map { it.value }, BalloonIdsHolder.allBalloonIds())
  }
}
