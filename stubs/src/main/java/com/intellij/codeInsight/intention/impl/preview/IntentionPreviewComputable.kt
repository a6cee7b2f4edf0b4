// Stand-in for the host's computation of an intention preview: the intention's own preview, or none.
package com.intellij.codeInsight.intention.impl.preview

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInsight.intention.preview.IntentionPreviewProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.concurrent.Callable

class IntentionPreviewComputable(
  private val project: Project,
  private val action: IntentionAction,
  private val file: PsiFile,
  private val editor: Editor,
  private val fixOffset: Int,
) : Callable<IntentionPreviewInfo> {
  /**
   * The host previews on a file copy; here file, editor and offset go unused.
   */
  override fun call(): IntentionPreviewInfo =
    (IntentionActionDelegate.unwrap(action) as? IntentionPreviewProvider)?.generatePreview() ?: IntentionPreviewInfo.EMPTY
}
