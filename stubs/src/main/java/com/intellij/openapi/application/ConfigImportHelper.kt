// Stand-in for the host's import of settings from a previous installation at first start.
package com.intellij.openapi.application

object ConfigImportHelper {
  @Volatile
  private var imported = false

  /** Whether this run's settings were imported from a previous installation. */
  @JvmStatic
  fun isConfigImported(): Boolean = imported

  /** Recorded by the host when it imports the settings at first start. */
  @JvmStatic
  fun setConfigImported(value: Boolean) {
    imported = value
  }
}
