// Stand-in for the host's preview of what an intention would do.
package com.intellij.codeInsight.intention.preview

sealed class IntentionPreviewInfo {
  object Empty : IntentionPreviewInfo()

  data class Html(val content: String) : IntentionPreviewInfo()

  data class CustomDiff(val fileName: String, val originalText: String, val modifiedText: String) : IntentionPreviewInfo()

  companion object {
    @JvmField
    val EMPTY: IntentionPreviewInfo = Empty
  }
}

/** An intention that can describe its change before it runs. */
interface IntentionPreviewProvider {
  fun generatePreview(): IntentionPreviewInfo
}
