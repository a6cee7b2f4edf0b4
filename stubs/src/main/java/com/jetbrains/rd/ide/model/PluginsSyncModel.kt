// Stand-in for the protocol's model of language plug-ins kept in step between the client and the backend.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.getOrCreateExtension
import com.jetbrains.rd.framework.impl.RdCall

class ThinClientPluginsSyncModel {
  /** Client to backend: install the plug-in of this id on the backend too. */
  val installOnBackend: RdCall<String, Boolean> = RdCall()

  /** Client to backend: uninstall the plug-in of this id from the backend. */
  val uninstallOnBackend: RdCall<String, Boolean> = RdCall()

  /** Backend to client: is the plug-in of this id installed on the client? */
  val isPluginInstalledOnClient: RdCall<String, Boolean> = RdCall()
}

val IProtocol.thinClientPluginsSyncModel: ThinClientPluginsSyncModel
  get() = getOrCreateExtension("thinClientPluginsSyncModel") { ThinClientPluginsSyncModel() }
