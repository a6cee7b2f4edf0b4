// Stand-in for the frontend's policy extension point: may an editor be bound to its backend text control?
package com.jetbrains.rdclient.editors

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.ThreeState

interface FrontendTextControlBindingPolicy {
  fun shouldBind(editor: Editor): ThreeState

  companion object {
    const val EP_NAME: String = "com.intellij.rdclient.textControlBindingPolicy"

    /** The registered policies, created once as the host creates extensions. */
    val extensions: List<FrontendTextControlBindingPolicy> get() = ExtensionPointName<FrontendTextControlBindingPolicy>(EP_NAME).extensionList

    /** The first answer other than UNSURE among the registered policies. */
    @JvmStatic
    fun decide(editor: Editor): ThreeState =
      extensions.map { it.shouldBind(editor) }.firstOrNull { it != ThreeState.UNSURE } ?: ThreeState.UNSURE
  }
}
