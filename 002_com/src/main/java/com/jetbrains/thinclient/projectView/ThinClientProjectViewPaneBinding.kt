package com.jetbrains.thinclient.projectView

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ProjectViewNavigateRequest
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** The client-side model of a backend project-view pane: the protocol model and the pane's popup actions. */
class ThinClientProjectViewPaneModel(val protocolModel: ProjectViewPaneModel, val popupActionGroup: ActionGroup) {
  val id: String get() = protocolModel.id
  val weight: Int get() = protocolModel.weight
  val name: String get() = protocolModel.name
  val icon get() = protocolModel.icon
  val dndEnabled: Boolean get() = protocolModel.dndEnabled
}

/** A backend project-view pane bound to a project on the client, for [lifetime]. */
class ThinClientProjectViewPaneBinding(val project: Project, val lifetime: Lifetime, val model: ThinClientProjectViewPaneModel) {
  fun navigate(ids: Collection<Int>, requestFocus: Boolean) = navigate(ids, requestFocus, false)

  /** Asks the backend to open the nodes of [ids]. */
  fun navigate(ids: Collection<Int>, requestFocus: Boolean, openInRightSplit: Boolean) {
    if (ids.isEmpty()) return
    model.protocolModel.navigate.start(lifetime, ProjectViewNavigateRequest(ids.toList(), requestFocus, openInRightSplit))
  }
}
