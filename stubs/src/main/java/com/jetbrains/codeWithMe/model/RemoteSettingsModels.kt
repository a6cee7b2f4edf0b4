// Stand-in for the generated protocol models of the settings dialog that a backend serves to a client.
package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap
import java.util.Collections
import java.util.WeakHashMap

/** A settings dialog session, per project (null for the application's settings). */
data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

/** A settings page as the client lists it. */
data class ConfigurableInfo(
  val id: String,
  val displayName: String,
  val isTopComponentProvider: Boolean,
  val parentId: String? = null,
  val description: String? = null,
  val children: List<ConfigurableInfo>? = null,
  val weight: Int = 0,
  val projectId: RdProjectId? = null,
  val className: String = "",
)

/** A group of settings pages, by the ids of its pages. */
data class ConfigurableGroupInfo(val id: String, val displayName: String, val configurableIds: List<String>)

class RemoteSettingsSession(val configurablesInfos: List<ConfigurableInfo>, val groupInfos: List<ConfigurableGroupInfo>) {
  val canBeDisposed: IProperty<Boolean> = Property(false)
  val plannedToDispose: IProperty<Boolean> = Property(false)
  val apply: ISignal<Unit> = Signal()
  val cancel: ISignal<Unit> = Signal()

  /** The pages the client has opened, by id. */
  val configurablesModels: ViewableMap<String, ConfigurableModel> = ViewableMap()
}

class ConfigurableModel(val id: String) {
  val apply: ISignal<Unit> = Signal()
  val reset: ISignal<Unit> = Signal()
  val checkIsModified: ISignal<Unit> = Signal()
  val isModified: IProperty<Boolean> = Property(false)
  val contentComponent: IProperty<ConfigurableComponent?> = Property(null)
  val topComponentModel: IProperty<TopComponentModel?> = Property(null)
}

class ConfigurableComponent {
  val content: IOptProperty<ConfigurableComponentContent> = OptProperty()
}

abstract class ConfigurableComponentContent

class EmptyConfigurableComponentContent : ConfigurableComponentContent()

class BeControlConfigurableComponentContent(val beControl: BeControl) : ConfigurableComponentContent()

class TopComponentModel {
  val topComponent: IOptProperty<BeControl> = OptProperty()
  val topComponentControllerModel: IOptProperty<TopComponentControllerModel> = OptProperty()
}

class TopComponentControllerModel {
  val leftComponent: IProperty<BeControl?> = Property(null)
  val showProject: IProperty<Boolean> = Property(false)
  val showProgress: IProperty<Boolean> = Property(false)

  /** The client's name of [leftComponent]. */
  val topLeftComponent: IProperty<BeControl?> get() = leftComponent
}

class RemoteSettingsModel {
  val remoteSettingsSessions: ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession> = ViewableMap()
}

private val remoteSettingsModels: MutableMap<IProtocol, RemoteSettingsModel> = Collections.synchronizedMap(WeakHashMap())

val IProtocol.remoteSettingsModel: RemoteSettingsModel get() = remoteSettingsModels.getOrPut(this) { RemoteSettingsModel() }
