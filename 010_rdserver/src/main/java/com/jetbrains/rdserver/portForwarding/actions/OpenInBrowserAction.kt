package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterBackendForwardedPorts

/**
 * Opens a forwarded port in the browser, at the address the client reaches it on.
 */
class OpenInBrowserAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    // If no forwarded port matches the suggested host port, nothing opens.
    PortForwardingManager.getInstance().getPorts().filterBackendForwardedPorts(suggestion.suggestedHostPort).firstOrNull()?.let(::openInBrowser)
  }

  companion object {
    fun openInBrowser(port: ForwardedPort) {
      BrowserUtil.browse("http://127.0.0.1:${port.counterpartPortNumber}")
    }
  }
}
