package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import java.util.concurrent.atomic.AtomicInteger

/** The log of the intentions menus shown to clients. */
internal val LOG: Logger = Logger.getInstance("#com.jetbrains.rdserver.ui.intentions")

/** Ids of menu items, unique across all the menus shown. */
internal val idCounter: AtomicInteger = AtomicInteger()

/** The preview as a client shows it; null for a preview that has nothing to show. */
internal fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = when (this) {
  is IntentionPreviewInfo.Html -> RdIntentionPreviewInfo.Html(content)
  is IntentionPreviewInfo.CustomDiff -> RdIntentionPreviewInfo.Diff(fileName, originalText, modifiedText)
  IntentionPreviewInfo.Empty -> null
}

/**
 * Marks the UI an intention chosen in a client's menu causes, as caused by that choice.
 */
internal object IntentionActionFeelLuckyUiMarker {
  /** The marker of one run of [action]. */
  data class Token(val action: IntentionAction, val id: Int)

  private val tokens = AtomicInteger()

  fun createToken(action: IntentionAction): Token = Token(action, tokens.incrementAndGet())
}
