package com.jetbrains.thinclient.quickDoc

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.platform.util.getLifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rdclient.document.getTextControlModel

/**
 * Gives the documentation targets of an editor offset, each backed by a quick-doc session on the backend.
 * Each request gets a new lifetime that ends the previous request's session.
 */
class ThinClientEditorDocumentationTargetProvider(val project: Project) {
    private val lifetimes = SequentialLifetimes(project.getLifetime())

    val nextLifetime: Lifetime get() = lifetimes.next()

    fun documentationTargets(editor: Editor, offset: Int): List<DocumentationTarget> {
        val editorId = editor.getTextControlModel()?.id ?: return emptyList()
        return listOf(ThinClientDocumentationTarget(this, editorId, offset))
    }
}
