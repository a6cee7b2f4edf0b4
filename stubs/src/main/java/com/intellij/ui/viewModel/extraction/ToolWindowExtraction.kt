// Stand-in for the host's extraction of tool windows for remote clients: how a tool window reaches a client
// (its mode), declared per tool window id or given by an extractor or by a view-model factory.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.ToolWindowFactory

enum class ToolWindowExtractorMode {
  DISABLE, MIRROR, FALLBACK, PER_CLIENT, PROJECTOR_INSTANCING, PROJECTOR_STEALING, UNSUPPORTED;

  val isUnsupported: Boolean get() = this == UNSUPPORTED
}

/** A declared mode for the tool window [id] (`<toolWindowExtractor id="..." mode="..."/>`). */
class ToolWindowExtractorEP(val id: String, val mode: ToolWindowExtractorMode) {
  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ToolWindowExtractorEP> = ExtensionPointName("com.intellij.toolWindowExtractor") {
      ToolWindowExtractorEP(it["id"]!!, ToolWindowExtractorMode.valueOf(it["mode"]!!))
    }
  }
}

/** Gives the mode of the tool windows it applies to, for one client. */
interface ToolWindowViewModelExtractor {
  val mode: ToolWindowExtractorMode

  fun isApplicable(toolWindowId: String, session: ClientProjectSession): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ToolWindowViewModelExtractor> = ExtensionPointName("com.intellij.toolWindowViewModelExtractor")
  }
}

/** A tool-window factory whose content is a view model, which each client shows on its own. */
interface ViewModelToolWindowFactory : ToolWindowFactory
