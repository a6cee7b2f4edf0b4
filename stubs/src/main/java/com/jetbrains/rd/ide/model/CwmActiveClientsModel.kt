// Stand-in for the protocol's model of the clients active in a session, as the other clients see them.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.getOrCreateExtension
import com.jetbrains.rd.util.reactive.ViewableList

class CwmActiveClientsModel {
  /** The client id values of the active remote clients. */
  val activeClients: ViewableList<String> = ViewableList()
}

val IProtocol.cwmActiveClientsModel: CwmActiveClientsModel
  get() = getOrCreateExtension("cwmActiveClientsModel") { CwmActiveClientsModel() }
