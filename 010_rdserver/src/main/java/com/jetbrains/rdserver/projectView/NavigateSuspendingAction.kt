/*
 * Navigates to each of a list of tree nodes when invoked, holding a write-intent read lock while
 * doing so.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.writeIntentReadAction
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation

private class NavigateSuspendingAction(private val modelNodes: List<AbstractTreeNode<*>>, private val navigationRequest: RdProjectViewNavigation) {
    suspend operator fun invoke() {
        writeIntentReadAction {
            // Every node gets the same focus flag from the request, and an empty list navigates
            // nowhere.
            modelNodes.forEach { it.navigate(navigationRequest.requestFocus) }
        }
    }
}
