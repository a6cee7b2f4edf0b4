/*
 * Tests the filtering extensions on lists of forwarded ports over four fixed ports: a global
 * forwarding, a per-client direct forwarding, a per-client reversed forwarding and a URL exposure.
 * Direction filtering keeps both direct kinds for DIRECT and only the reversed port for REVERSED.
 * The exposure falls in neither. Target and counterpart matching only looks within the given
 * direction. The backend and frontend filters match the number used on each side, whichever
 * direction the port has.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterBackendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterFrontendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterPortsByDirection
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientPortAttributes
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ForwardedPortsFilterTest {
  /**
   * Every port gets an empty set as its second argument and a default presentation, so only the
   * number and the configuration can steer the filters.
   */
  private fun port(number: Int, configuration: PortConfiguration) =
    ForwardedPortImpl.create(number, emptySet(), configuration, PortPresentation())

  // host 8080 -> client 8080
  private val global = port(8080, PortConfiguration.TcpForwarding())
  // host 3000 -> client 3001
  private val direct = port(3000, PerClientTcpForwardingConfigurationImpl(PerClientPortAttributes(3001)))
  // client 5000 -> host 6000
  private val reversed = port(5000, PerClientTcpReversedForwardingConfigurationImpl(PerClientPortAttributes(6000)))
  /**
   * A URL exposure has no forwarding direction, so neither direction filter nor any number filter
   * below returns it.
   */
  private val exposed = port(9000, PortConfiguration.UrlExposure("http://127.0.0.1:9000"))
  private val ports = listOf(global, direct, reversed, exposed)

  @Test
  fun `ports are filtered by direction, and exposed urls are neither`() {
    assertEquals(listOf(global, direct), ports.filterPortsByDirection(PortDirectionType.DIRECT))
    assertEquals(listOf(reversed), ports.filterPortsByDirection(PortDirectionType.REVERSED))
  }

  @Test
  fun `target and counterpart numbers are matched within the given direction only`() {
    assertEquals(listOf(direct), ports.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, 3000))
    // 5000 is the reversed port's target, so it is not found among direct ports.
    assertEquals(emptyList<Any>(), ports.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, 5000))
    assertEquals(listOf(reversed), ports.filterForwardedPortsByTargetPortNumber(PortDirectionType.REVERSED, 5000))
    assertEquals(listOf(direct), ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.DIRECT, 3001))
    assertEquals(listOf(reversed), ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, 6000))
    // 5000 is the reversed port's target, not its counterpart, so counterpart matching within
    // REVERSED finds nothing.
    assertEquals(emptyList<Any>(), ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, 5000))
  }

  @Test
  fun `backend and frontend ports are the numbers in use on each side`() {
    // The backend number is a direct port's target (3000) or a reversed port's counterpart (6000).
    // The direct port's client-side 3001 is therefore not a backend number.
    assertEquals(listOf(direct), ports.filterBackendForwardedPorts(3000))
    assertEquals(listOf(reversed), ports.filterBackendForwardedPorts(6000))
    assertEquals(emptyList<Any>(), ports.filterBackendForwardedPorts(3001))
    // The frontend mirrors this: a direct port's counterpart (3001) or a reversed port's target
    // (5000), while the reversed port's 6000 is not found.
    assertEquals(listOf(direct), ports.filterFrontendForwardedPorts(3001))
    assertEquals(listOf(reversed), ports.filterFrontendForwardedPorts(5000))
    assertEquals(emptyList<Any>(), ports.filterFrontendForwardedPorts(6000))
  }
}
