/*
 * Holds one forwarded port's displayed state as reactive properties. They are seeded from the
 * port's presentation and port numbers. The socket state is filled in later through
 * updateStateDependentData. The three subclasses add nothing and differ only by type, which
 * records the kind of row the factory chose.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import javax.swing.Icon

/** One row of the port-forwarding tab: what it shows of a forwarded port, as properties the tab binds to. */
abstract class ForwardedPortUiData(port: ForwardedPort?) {
  class Status(icon: Icon?) {
    val icon: IProperty<Icon?> = Property(icon)
  }

  val name: String? get() = nameProperty?.value

  open val nameProperty: IProperty<String>? = Property(port?.presentation?.name ?: "")
  open val descriptionProperty: IProperty<String>? = Property(port?.presentation?.description ?: "")
  open val statusProperty: Status? = Status(port?.presentation?.icon)
  val tooltipProperty: IProperty<String?> = Property(port?.presentation?.tooltip)
  /**
   * The local column shows the counterpart number and the remote column the target number; a null
   * port or number leaves an empty string.
   */
  open val localPortValueProperty: IProperty<String>? = Property(port?.counterpartPortNumber?.toString() ?: "")
  val remotePortValueProperty: IProperty<String> = Property(port?.targetPortNumber?.toString() ?: "")
  val forwardedPortProperty: IPropertyView<ForwardedPort?> = Property(port)
  /**
   * Stays null until updateStateDependentData is first called.
   */
  val socketState: IProperty<ServerSocketPortState?> = Property(null)

  private val readOnly: IProperty<Boolean> = Property(false)

  fun isReadOnlyProperty(): IProperty<Boolean> = readOnly

  fun updateStateDependentData(state: ServerSocketPortState) {
    socketState.set(state)
  }
}

class ForwardedDirectPortUiData(port: ForwardedPort?) : ForwardedPortUiData(port)

class ForwardedReversePortUiData(port: ForwardedPort?) : ForwardedPortUiData(port)

class ForwardedExposedPortUiData(port: ForwardedPort?) : ForwardedPortUiData(port)
