/*
 * Chooses a list cell renderer by client: requests made under a non-local ClientId get a
 * BeUIDslListRowRenderer, while local ones get the default renderer.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.codeWithMe.ClientId
import com.intellij.ui.dsl.listCellRenderer.LcrRow
import com.intellij.ui.dsl.listCellRenderer.impl.DefaultUiDslRendererProvider
import javax.swing.ListCellRenderer

internal class BeUIDslRendererProvider : DefaultUiDslRendererProvider() {
    // Only renderers created for a remote client use the Be renderer
    private val applicable: Boolean get() = !ClientId.isCurrentlyUnderLocalId

    override fun <T : Any> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T> {
        // The getter is read on every call, so the choice follows the ClientId current when each
        // renderer is requested.
        return if (applicable) BeUIDslListRowRenderer(renderContent) else super.getLcrRenderer(renderContent)
    }
}
