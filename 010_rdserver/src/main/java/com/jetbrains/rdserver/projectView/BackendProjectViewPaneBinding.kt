package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

/**
 * Binds a project view pane of the backend to a client's project view; selection changes go out on the project's bus.
 */
class BackendProjectViewPaneBinding(val project: Project) {
  fun publisher(): BackendProjectViewPaneBindingListener = project.messageBus.syncPublisher(TOPIC)

  companion object {
    val TOPIC: Topic<BackendProjectViewPaneBindingListener> =
      Topic("backend project view selection", BackendProjectViewPaneBindingListener::class.java)
  }
}

interface BackendProjectViewPaneBindingListener {
  fun onModelSelectionChanged(binding: BackendProjectViewPaneBinding, node: AbstractTreeNode<*>)
}
