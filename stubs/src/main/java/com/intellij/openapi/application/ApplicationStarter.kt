// Stand-in for the host's application starter: what the launcher runs, found by the id it is registered under.
package com.intellij.openapi.application

import com.intellij.ide.CliResult
import com.intellij.ide.plugins.PluginDescriptors

interface ApplicationStarter {
  /** The modality the host runs [main] in: [NOT_IN_EDT], [ANY_MODALITY] or [NON_MODAL]. */
  val requiredModality: Int get() = NON_MODAL

  val isHeadless: Boolean get() = true

  fun premain(args: List<String>) {}

  fun main(args: List<String>)

  fun canProcessExternalCommandLine(): Boolean = false

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    CliResult(1, "external command lines are not processed")

  companion object {
    const val NON_MODAL: Int = 1
    const val ANY_MODALITY: Int = 2
    const val NOT_IN_EDT: Int = 3

    /** The starter registered as `<appStarter id="...">` in a plug-in descriptor, or null. */
    @JvmStatic
    fun findStarter(id: String): ApplicationStarter? {
      val declared = PluginDescriptors.extensions("com.intellij.appStarter").firstOrNull { it["id"] == id } ?: return null
      return ApplicationManager.getApplication().instantiate(Class.forName(declared["implementation"]!!)) as ApplicationStarter
    }
  }
}
