/*
 * Checks that update() on a ProgressColorSetter sets its progress's colour from the metrics
 * status: green for normal, yellow for either warning, red for either danger.
 */
package com.jetbrains.rdserver.unattendedHost.customization.controlCenter.performance

import com.jetbrains.ide.model.uiautomation.BeProgress
import com.jetbrains.ide.model.uiautomation.BeProgressColor
import com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics.MetricsStatus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProgressColorSetterTest {
  @Test
  fun `each status gives its colour`() {
    val expected = mapOf(
      MetricsStatus.NORMAL to BeProgressColor.Green,
      MetricsStatus.WARNING to BeProgressColor.Yellow,
      MetricsStatus.WARNING_RESOURCES_LOW to BeProgressColor.Yellow,
      MetricsStatus.DANGER to BeProgressColor.Red,
      MetricsStatus.DANGER_RESOURCES_CRITICAL to BeProgressColor.Red,
    )
    for ((status, colour) in expected) {
      // Starts on a colour other than the expected one, so only update() can make the check pass:
      // Green unless Green is expected, then Red.
      val progress = BeProgress(BeProgressColor.Green.takeIf { colour != it } ?: BeProgressColor.Red)
      ProgressColorSetter(progress, status).update()
      assertEquals(colour, progress.color.value, "$status")
    }
  }
}
