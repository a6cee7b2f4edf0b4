package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit

/**
 * What the connection configuration tab shows and edits: whether custom settings are on, the ping delays, the pings and
 * the transport and wire states that a side reports, and that side's settings.
 */
abstract class ConnectionConfigInternalWidgetModel {
  val enabledProperty: IProperty<Boolean?> = Property(null)
  val componentState: WidgetState = WidgetState()
  val delayPingDirectProperty: ConnectionConfigDurationProperty = ConnectionConfigDurationProperty("delay.ping.direct", 1, DurationUnit.SECONDS)
  val delayPingUiProperty: ConnectionConfigDurationProperty = ConnectionConfigDurationProperty("delay.ping.ui", 1, DurationUnit.SECONDS)

  abstract val pingsDirectProperty: IPropertyView<String>
  abstract val pingUiProperty: IPropertyView<String>
  abstract val transportSpeedStateProperty: IPropertyView<String>
  abstract val wireConnectionStateProperty: IPropertyView<String>
  abstract val connectionConfigProperties: List<ConnectionConfigProperty<*>>

  /** Follows the state of the connection's proxy while [lifetime] lives. */
  abstract fun subscribeOnProxyState(lifetime: Lifetime)

  /** Keeps the wire statistics up to date while [lifetime] lives. */
  abstract fun startWireStatsUpdater(lifetime: Lifetime)

  /** Puts every setting back to its default. */
  open fun resetConfiguration() {
    componentState.__getProperties().forEach { it.resetToDefault() }
    delayPingDirectProperty.reset()
    delayPingUiProperty.reset()
    connectionConfigProperties.forEach { it.reset() }
  }

  /** The expanded state of the tab's panels. */
  class WidgetState : BaseState() {
    var pingPanelExpanded: Boolean by property(true)
    var connectionStatePanelExpanded: Boolean by property(true)
    var connectionConfigPanelExpanded: Boolean by property(false)
  }

  companion object {
    val durationUnitValues: List<DurationUnit> = listOf(DurationUnit.MILLISECONDS, DurationUnit.SECONDS, DurationUnit.MINUTES)
  }
}

/** The kinds of ping the tab shows. */
enum class PingKind(val description: String) {
  DIRECT("Direct ping"),
  UI("UI thread ping"),
}
