// Stand-in for the generated protocol models of actions mirrored to the client: registrations, presentations,
// update requests and the per-client actions model.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

data class PresentationModel(
  val text: String?,
  val description: String?,
  val enabled: Boolean,
  val visible: Boolean,
)

data class ActionRegistrationModel(
  val id: String,
  val presentation: PresentationModel,
  val isGroup: Boolean,
)

data class ActionIdAndPresentationModel(val id: String, val model: PresentationModel)

data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>)

data class ActionTimestampSetModel(val timestamps: List<Any>)

data class RdFileEditorId(val id: Int)

data class StatusBarTimestampModel(val fileEditorId: RdFileEditorId?)

data class AsyncActionUpdateRequest(val actionId: String, val place: String, val timestamps: ActionTimestampSetModel?)

data class AsyncActionRearrangeRequest(val groupId: String, val place: String, val children: List<String>)

data class AsyncActionGroupExpandResponse(
  val presentations: List<ActionIdAndPresentationModel>,
  val children: List<GroupIdAndChildrenModel>,
  val inlineActions: List<GroupIdAndChildrenModel>,
)

data class ActionComponentRequest(val actionId: String, val place: String)

/** The per-client model over which action registrations are pushed to the client. */
class AsyncActionsModel {
  val registerActions: ISignal<List<ActionRegistrationModel>> = Signal()
}
