/*
 * Turns the inspector dialog's selection into a UI predicate: true while a component is selected,
 * re-sent to listeners after every change.
 */
package com.jetbrains.thinclient.lux.actions

import com.intellij.ui.layout.ComponentPredicate

class IsComponentSelectedPredicate(private val dialog: LuxInspectorDialog): ComponentPredicate() {
  override fun invoke(): Boolean {
    return dialog.selectedComponent.get() != null
  }

  override fun addListener(listener: (Boolean) -> Unit) {
    dialog.selectedComponent.afterChange { listener(invoke()) }
  }
}
