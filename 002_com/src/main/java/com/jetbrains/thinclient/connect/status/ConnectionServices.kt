package com.jetbrains.thinclient.connect.status

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The client's connection services: the reporter of its connection state. */
object ConnectionServices {
  /** Keeps the connection state last reported, for the UI to show. */
  class Reporter {
    private val state = MutableStateFlow<ConnectionStateKind>(ConnectionStateKind.NotConnected)

    val current: StateFlow<ConnectionStateKind> get() = state

    fun report(kind: ConnectionStateKind) {
      state.value = kind
    }
  }

  val reporter: Reporter = Reporter()
}
