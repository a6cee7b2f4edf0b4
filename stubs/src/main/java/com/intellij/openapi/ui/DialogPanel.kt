// Stand-in for the host's panel made by the UI DSL: it applies its bound fields to their properties, after
// validating them.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.JPanel

open class DialogPanel(layout: LayoutManager? = null) : JPanel(layout) {
  internal val applyCallbacks = ArrayList<() -> Unit>()
  internal val resetCallbacks = ArrayList<() -> Unit>()
  internal val validations = ArrayList<() -> ValidationInfo?>()

  fun registerApply(callback: () -> Unit) {
    applyCallbacks.add(callback)
  }

  fun registerReset(callback: () -> Unit) {
    resetCallbacks.add(callback)
  }

  fun registerValidation(validation: () -> ValidationInfo?) {
    validations.add(validation)
  }

  /** The failed validations of the fields. */
  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }

  /** Writes the fields to their bound properties. */
  fun apply() {
    applyCallbacks.forEach { it() }
  }

  /** Reads the fields from their bound properties. */
  fun reset() {
    resetCallbacks.forEach { it() }
  }
}
