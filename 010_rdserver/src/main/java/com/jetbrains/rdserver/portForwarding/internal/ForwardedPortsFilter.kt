package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

object ForwardedPortsFilter {

  private val logger = logger<ForwardedPortsFilter>()
  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType): List<ForwardedPort> {
    return when (direction) {
      PortDirectionType.DIRECT,
      -> filterDirectForwardedPorts()

      PortDirectionType.REVERSED -> filterReverseForwardedPorts()
    }
  }

  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    return this.filter { it.configuration.isGlobalForwardedPort || it.configuration.isPerClientDirectForwardedPort }
  }

  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    return this.filter { it.configuration.isPerClientReversedForwardedPort }
  }

  /**
   * Filters the given list of forwarded ports based on the specified port direction and target port number.
   *
   * - For DIRECT and REVERSED ports:
   *   Delegates to `filterDirectPortsByTargetPortNumber` or `filterReversePortsByTargetPortNumber` respectively.
   *
   * @receiver The list of forwarded ports to filter.
   * @param portDirectionType The direction of the ports to consider (DIRECT or REVERSED).
   * @param targetPortNumber The target port number to filter by.
   * @return A filtered list of ForwardedPort objects matching the specified criteria.
   */
  fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(
    portDirectionType: PortDirectionType,
    targetPortNumber: Int
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> {
        filterDirectPortsByTargetPortNumber(targetPortNumber)
      }

      PortDirectionType.REVERSED -> {
        filterReversePortsByTargetPortNumber(targetPortNumber)
      }
    }
  }

  /**
   * Filters the given list of forwarded ports based on the specified port direction and counterpart port number.
   *
   * - For DIRECT and REVERSED ports:
   *   Delegates to `filterDirectPortsByCounterpartPortNumber` or `filterReversePortsByCounterpartPortNumber` respectively.
   *
   * @receiver The list of forwarded ports to filter.
   * @param portDirectionType The direction of the ports to consider (DIRECT or REVERSED).
   * @param counterpartPortNumber The counterpart port number to filter by.
   * @return A filtered list of ForwardedPort objects matching the specified criteria.
   */
  fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(
    portDirectionType: PortDirectionType,
    counterpartPortNumber: Int
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> {
        filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
      }

      PortDirectionType.REVERSED -> {
        filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
      }
    }
  }


  /**
   * Filters the given list of forwarded ports based on the specified port number from the perspective of the backend.
   *
   * @receiver The list of forwarded ports to filter.
   * @param portNumber The port number to match against.
   * @return A filtered list of ForwardedPort objects matching the specified port number.
   */
  fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int) = filterDirectPortsByTargetPortNumber(portNumber) +
    filterReversePortsByCounterpartPortNumber(portNumber)

  /**
   * Filters the given list of forwarded ports based on the specified port number from the perspective of the frontend.
   *
   * @receiver The list of forwarded ports to filter.
   * @param portNumber The port number to match against.
   * @return A filtered list of ForwardedPort objects matching the specified port number.
   */
  fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int) = filterDirectPortsByCounterpartPortNumber(portNumber) +
    filterReversePortsByTargetPortNumber(portNumber)

  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return this.filter {
      (it.configuration.isGlobalForwardedPort || it.configuration.isPerClientDirectForwardedPort) &&
      it.targetPortNumber == targetPortNumber
    }
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    return this.filter {
      (it.configuration.isGlobalForwardedPort || it.configuration.isPerClientDirectForwardedPort) &&
      it.counterpartPortNumber == counterpartPortNumber
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return this.filter { port ->
      port.configuration.isPerClientReversedForwardedPort && port.targetPortNumber == targetPortNumber
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartNumber: Int): List<ForwardedPort> {
    return this.filter { port ->
      port.configuration.isPerClientReversedForwardedPort && port.counterpartPortNumber == counterpartNumber
    }
  }

}
