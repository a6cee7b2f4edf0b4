/*
 * Points an editor's breadcrumb session at a given offset through the editor's text control model.
 */
package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.editor.getCrumbsSession
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rdclient.document.getTextControlModel

internal class CrumbsSessionUpdater(
    private val editor: Editor,
    private val offset: Int
) {
    fun run() {
        // An editor with no text control model or no crumbs session is left unchanged.
        val model = editor.getTextControlModel() ?: return
        val crumbsSession = model.getCrumbsSession() ?: return
        crumbsSession.set(CrumbSession(offset, 0))
    }
}
