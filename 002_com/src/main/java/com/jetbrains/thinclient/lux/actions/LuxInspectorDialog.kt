package com.jetbrains.thinclient.lux.actions

import com.intellij.openapi.observable.properties.AtomicProperty
import java.awt.Component

/** Inspector of remote panels: the component selected in its tree. */
class LuxInspectorDialog {
  val selectedComponent: AtomicProperty<Component?> = AtomicProperty(null)
}
