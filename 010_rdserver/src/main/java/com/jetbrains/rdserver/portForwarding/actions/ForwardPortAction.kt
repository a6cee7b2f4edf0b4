/*
 * Forwards a port that was suggested to a client. actionPerformed takes the suggestion from the
 * data context and the project from the event. The companion can also be used without an event:
 * forwardPortForSuggestion asks the backend port forwarding manager for a plain TCP forwarding and
 * returns the port, or logs a warning and returns null. isPortForwarded filters the manager's
 * ports by a host port number.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.portForwarding.internal.BackendPortForwardingManager
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterBackendForwardedPorts

/**
 * Forwards the suggested host port to the clients.
 */
class ForwardPortAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Without a suggestion or a project the action does nothing.
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    forwardPortForSuggestion(suggestion, e.project ?: return)
  }

  /**
   * Both helpers work without an action event, so other code can check a port or forward it
   * directly.
   */
  companion object {
    private val LOG = logger<ForwardPortAction>()

    /** Whether the host's [port] is forwarded already. */
    fun isPortForwarded(port: Int): Boolean =
      PortForwardingManager.getInstance().getPorts().filterBackendForwardedPorts(port).isNotEmpty()

    /** Forwards the port of [suggestion]; the forwarded port, or null when it could not be forwarded. */
    fun forwardPortForSuggestion(suggestion: Suggestion, project: Project): ForwardedPort? {
      // The cast throws ClassCastException if the application's manager is not the backend one.
      val manager = PortForwardingManager.getInstance() as BackendPortForwardingManager
      val portNumber = suggestion.suggestedHostPort
      // Uses a TcpForwarding and a presentation built with default arguments; the when covers both
      // result kinds.
      return when (val result = manager.tryCreatePort(portNumber, PortConfiguration.TcpForwarding(), PortPresentation())) {
        is PortForwardingResult.Success -> result.port
        is PortForwardingResult.Error -> {
          // A failure is only logged, and the caller sees null.
          LOG.warn("Port $portNumber of ${project.name} is not forwarded: ${result.message}")
          null
        }
      }
    }
  }
}
