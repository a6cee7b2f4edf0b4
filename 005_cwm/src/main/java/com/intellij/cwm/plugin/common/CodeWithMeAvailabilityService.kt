package com.intellij.cwm.plugin.common

import com.intellij.openapi.util.registry.Registry

/** Whether session sharing is available in this application. */
class CodeWithMeAvailabilityService {
  companion object {
    const val DISABLED_KEY: String = "cwm.disabled"

    /** Available unless switched off in the registry. */
    @JvmStatic
    fun isAvailable(): Boolean = !Registry.`is`(DISABLED_KEY)
  }
}
