// Stand-in for the frontend's binding of editors to backend text controls.
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.TextControlModel

val TEXT_CONTROL_MODEL_KEY: Key<TextControlModel> = Key.create("text.control.model")

/** The backend text control this editor is bound to, or null. */
fun Editor.getTextControlModel(): TextControlModel? = getUserData(TEXT_CONTROL_MODEL_KEY)
