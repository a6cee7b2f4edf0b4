// Stand-in for the generated protocol model by which a client and an unattended host agree on plugins, reconnection and licensing.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.getOrCreateExtension
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class CodeWithMeUnattendedHostControlModel {
  /** The ids of the plugins enabled on the host. */
  val enabledPlugins: IProperty<Set<String>> = Property(emptySet())

  /** Whether the host lets a client that dropped its connection come back. */
  val reconnectAllowed: IProperty<Boolean> = Property(false)

  /** The licensing facade of the client, as JSON. */
  val licensingFacadeJson: IProperty<String?> = Property(null)
}

/** The protocol's unattended-host control model, made on first use. */
val IProtocol.codeWithMeUnattendedHostControlModel: CodeWithMeUnattendedHostControlModel
  get() = getOrCreateExtension("codeWithMeUnattendedHostControlModel") { CodeWithMeUnattendedHostControlModel() }
