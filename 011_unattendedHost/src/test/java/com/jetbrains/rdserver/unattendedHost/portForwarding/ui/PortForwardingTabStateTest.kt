/*
 * Checks that PortForwardingTabState files each forwarded port under its kind. It also checks that
 * the combined list reads reverse, direct, exposed whatever the adding order, and that removal by
 * index counts over that combined list.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class PortForwardingTabStateTest {
  /**
   * Only the kind and identity of these ports matter here.
   */
  private val direct = ForwardedDirectPortUiData(null)
  private val reverse = ForwardedReversePortUiData(null)
  private val exposed = ForwardedExposedPortUiData(null)

  @Test
  fun `ports are sorted into their lists and the all-ports list follows in list order`() {
    val state = PortForwardingTabState()
    state.addForwardedPorts(listOf(exposed, direct, reverse))
    assertEquals(listOf(reverse), state.reverseForwardPorts)
    assertEquals(listOf(direct), state.directForwardPorts)
    assertEquals(listOf(exposed), state.exposedPorts)
    assertEquals(listOf(reverse, direct, exposed), state.allForwardedPorts)

    state.removeForwardedPort(direct)
    assertEquals(listOf(reverse, exposed), state.allForwardedPorts)
  }

  @Test
  fun `removal at an index runs over the lists as one`() {
    val state = PortForwardingTabState()
    state.addForwardedPorts(listOf(direct, reverse, exposed))
    // After adding, the combined list is reverse, direct, exposed, so index 1 is the direct port;
    // with two left, index 2 is past the end and gives null, and index 1 is then exposed.
    assertSame(direct, state.removeForwardedPortAt(1))
    assertNull(state.removeForwardedPortAt(2))
    assertSame(exposed, state.removeForwardedPortAt(1))
    assertEquals(listOf(reverse), state.allForwardedPorts)
  }
}
