/*
 * A property change listener for one action: on each change event it rebuilds that action's
 * registration model with the stored options and fires it to registerActions as a one-element
 * list.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.runInEdt
import com.jetbrains.rd.ide.model.AsyncActionsModel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class ModelChangeListener(
    private val host: BackendActionsRegistrationHost,
    private val action: AnAction,
    private val options: BackendActionConverter.Options,
    private val actionsModel: AsyncActionsModel
) : PropertyChangeListener {
    override fun propertyChange(evt: PropertyChangeEvent) {
        // Re-sends the action's registration whenever one of its properties changes
        runInEdt {
            // If the converter returns null, nothing is fired.
            host.converter.createModel(action, options)?.let {
                actionsModel.registerActions.fire(arrayListOf(it))
            }
        }
    }
}
