// Stand-in for the host's validation message of a dialog field.
package com.intellij.openapi.ui

import javax.swing.JComponent

data class ValidationInfo(val message: String, val component: JComponent? = null)
