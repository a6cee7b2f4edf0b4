// Stand-in for the protocol's model of a project-view pane that the backend shows on the client: its nodes, and the
// navigation and drag-and-drop requests the client sends.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rd.util.reactive.ViewableMap

/** One node of the backend's tree: its id, parent (null for the root), text, file path and drop kind. */
data class ProjectViewNodeDescriptor(
  val id: Int,
  val parentId: Int?,
  val name: String,
  val filePath: String?,
  val dndTargetType: RdDndTargetType = RdDndTargetType.Default,
)

data class ProjectViewNavigateRequest(val ids: List<Int>, val requestFocus: Boolean, val openInRightSplit: Boolean)

class ProjectViewPaneModel(val id: String, val weight: Int, val name: String, val icon: IconModel?, val dndEnabled: Boolean) {
  val nodes: ViewableMap<Int, ProjectViewNodeDescriptor> = ViewableMap()
  val navigate: RdCall<ProjectViewNavigateRequest, Unit> = RdCall()
  val dndAction: RdCall<AbstractRdProjectViewDndAction, Unit> = RdCall()
}
