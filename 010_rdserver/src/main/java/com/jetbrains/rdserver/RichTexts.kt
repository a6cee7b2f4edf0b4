package com.jetbrains.rdserver

import com.jetbrains.ide.model.uiautomation.BeRichTextModel
import java.awt.Color

/** This text as rich text of one run in [foreground] (the client's default colour when null). */
fun String.toRichText(foreground: Color?): BeRichTextModel = BeRichTextModel(listOf(BeRichTextModel.Part(this, foreground)))

/** This text as rich text in the client's default style. */
fun String.toRichAttributedText(): BeRichTextModel = toRichText(null)
