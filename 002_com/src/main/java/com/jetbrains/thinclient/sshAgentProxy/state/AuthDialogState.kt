package com.jetbrains.thinclient.sshAgentProxy.state

import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import kotlinx.coroutines.flow.MutableStateFlow

/** What the user chose in the SSH-agent request dialog: the access and the connection parameters. */
class AuthDialogState {
  var accessType: ProvideAccessType = ProvideAccessType.AllowForThisRequest
  val connectionParams: ConnectionParams = ConnectionParams()
  val keyPathSynchronization: KeyPathSynchronization = KeyPathSynchronization()

  /** Keeps the key path shown in open dialogs in step: each path published is taken by the dialogs showing another. */
  class KeyPathSynchronization {
    private val syncedKeyPath = MutableStateFlow<String?>(null)

    fun publish(keyPath: String) {
      syncedKeyPath.value = keyPath
    }

    suspend fun collectSyncedKeyPaths(getCurrentKeyPath: () -> String?, updateKey: (String) -> Unit, onIllegalState: (String) -> Unit) {
      syncedKeyPath.collect { keyPath ->
        if (keyPath == null) return@collect
        if (keyPath.isBlank()) {
          onIllegalState("a blank key path was published")
          return@collect
        }
        if (getCurrentKeyPath() != keyPath) updateKey(keyPath)
      }
    }
  }
}
