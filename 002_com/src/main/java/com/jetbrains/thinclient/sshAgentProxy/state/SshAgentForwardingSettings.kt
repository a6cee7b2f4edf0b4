package com.jetbrains.thinclient.sshAgentProxy.state

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.SshAgentForwardingSettingsListener

/** The client's SSH-agent forwarding settings: on or off, the last dialog choice, and this session's parameters. */
class SshAgentForwardingSettings {
  var forwardingEnabled: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      ApplicationManager.getApplication().messageBus.syncPublisher(SshAgentForwardingSettingsListener.TOPIC).valueChanged(value)
    }

  @Volatile
  private var lastDialogAuthState: AuthDialogState? = null

  @Volatile
  private var currentSessionParams: ConnectionParams? = null

  fun getLastDialogAuthState(): AuthDialogState? = lastDialogAuthState

  fun setLastDialogAuthState(state: AuthDialogState) {
    lastDialogAuthState = state
  }

  /** The parameters the user allowed for the whole session, or null. */
  fun getConnectionParams(): ConnectionParams? = currentSessionParams

  fun setCurrentSessionParams(params: ConnectionParams) {
    currentSessionParams = params
  }

  companion object {
    private val settings by lazy { SshAgentForwardingSettings() }

    @JvmStatic
    fun getInstance(): SshAgentForwardingSettings = settings
  }
}
