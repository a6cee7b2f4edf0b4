/*
 * Adds a one-step action for a suggested port: it forwards the suggested host port and then opens
 * the forwarded port in a browser. update hides the action once ForwardPortAction reports the port
 * as already forwarded. actionPerformed stops silently if the suggestion, the project or the
 * forwarding result is missing.
 */
package com.jetbrains.rdserver.portForwarding.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys

/**
 * Forwards port and opens in browser in one action.
 */
class ForwardPortAndOpenInBrowserAction : DumbAwareAction() {

  override fun getActionUpdateThread() = ActionUpdateThread.EDT

  override fun update(e: AnActionEvent) {
    // Without a suggestion in the data context, the presentation is left unchanged.
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    val isForwarded = ForwardPortAction.isPortForwarded(suggestion.suggestedHostPort)

    e.presentation.isVisible = !isForwarded
    e.presentation.text = PlatformSplitBundle.message(textKey)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val suggestion = e.dataContext.getData(PortForwardingDataKeys.SUGGESTION) ?: return
    val project = e.project ?: return
    val port = ForwardPortAction.forwardPortForSuggestion(suggestion, project) ?: return
    // Opening is queued with invokeLater, so it runs later on the application's event queue, after
    // forwarding has returned a port.
    application.invokeLater {
      OpenInBrowserAction.openInBrowser(port)
    }
  }

  companion object {
    private val textKey: String = decode("")

    // The message key is kept XOR-encoded with a repeating seven-value key.
    private fun decode(encoded: String): String {
      val keys = intArrayOf(105, 72, 49, 71, 60, 12, 4)
      val chars = encoded.toCharArray()
      for (i in chars.indices) {
        // The key index wraps every seven characters, so index 7 reuses keys[0], which is 105.
        chars[i] = (chars[i].code xor (18 xor keys[i % 7])).toChar()
      }
      return String(chars).intern()
    }
  }
}
