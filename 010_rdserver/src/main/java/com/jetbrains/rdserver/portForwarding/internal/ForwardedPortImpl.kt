/*
 * Describes one forwarded port with fixed numbers, labels, configuration and presentation, plus a
 * validity flag that can change. The constructor is private, so create is the only way to build
 * one. create picks the counterpart number from the configuration's kind.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/**
 * A port registered with the port forwarding manager. It stays valid until it is removed.
 */
internal class ForwardedPortImpl private constructor(
  override val targetPortNumber: Int,
  override val counterpartPortNumber: Int,
  val labels: Set<String>,
  override val configuration: PortConfiguration,
  override val presentation: PortPresentation,
) : ForwardedPort {
  /**
   * Volatile, so a setValid on one thread is seen by isValid on another.
   */
  @Volatile
  private var valid = true

  val isValid: Boolean get() = valid

  /**
   * Nothing prevents setting the flag back to true.
   */
  fun setValid(value: Boolean) {
    valid = value
  }

  /**
   * For example "ForwardedPort(3000 -> 13000, PerClientTcpForwardingConfigurationImpl)".
   */
  override fun toString(): String = "ForwardedPort($targetPortNumber -> $counterpartPortNumber, ${configuration.javaClass.simpleName})"

  companion object {
    /** A port for [targetPortNumber]; its counterpart is the per-client preferred port, else the same number. */
    fun create(targetPortNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl {
      // Both per-client kinds use their preferred number: target 3000 preferring 13000 gives
      // 13000. Any other configuration keeps 3000.
      val counterpartPortNumber = when (configuration) {
        is PerClientTcpForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
        is PerClientTcpReversedForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
        else -> targetPortNumber
      }
      return ForwardedPortImpl(targetPortNumber, counterpartPortNumber, labels, configuration, presentation)
    }
  }
}
