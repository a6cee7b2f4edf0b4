/*
 * Picks the UI row type for a forwarded port. Per-client reversed forwarding is checked first,
 * then URL exposure, and anything else gets a direct-forwarding row.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime

object ForwardPortUiDataFactory {
  /** The tab's row for [port], of the kind its configuration gives. */
  fun createUiDataFromForwardedPort(lifetime: Lifetime, port: ForwardedPort): ForwardedPortUiData = when {
    // If a configuration matched both checks, the reversed row would win because it is tested
    // first.
    port.configuration.isPerClientReversedForwardedPort -> ForwardedReversePortUiData(port)
    port.configuration.isExposedPort -> ForwardedExposedPortUiData(port)
    else -> ForwardedDirectPortUiData(port)
  }
}
