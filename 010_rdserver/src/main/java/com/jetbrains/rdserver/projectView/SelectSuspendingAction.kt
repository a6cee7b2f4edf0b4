/*
 * Invoking the object tells the owner's publisher that the model selection changed to the stored
 * node, passing the owner along.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode

private class SelectSuspendingAction(private val owner: BackendProjectViewPaneBinding, private val modelNode: AbstractTreeNode<*>) {
    suspend operator fun invoke() {
        owner.publisher().onModelSelectionChanged(owner, modelNode)
    }
}
