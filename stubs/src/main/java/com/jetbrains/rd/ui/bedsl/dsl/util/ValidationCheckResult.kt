// Stand-in for the remote-development UI DSL's validation result of an input.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

data class ValidationCheckResult(
  val message: String? = null,
  val validationState: ValidationStates = ValidationStates.validationError,
)
