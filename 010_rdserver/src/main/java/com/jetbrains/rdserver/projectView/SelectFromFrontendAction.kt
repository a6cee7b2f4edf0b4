/*
 * Stores a select-in request; invoking the object asks the stored target to select the file
 * context, taking focus if requested.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.FileSelectInContext
import com.intellij.ide.SelectInTarget

private class SelectFromFrontendAction(private val selectInTarget: SelectInTarget, private val context: FileSelectInContext, private val requestFocus: Boolean) {
    suspend operator fun invoke() {
        selectInTarget.selectIn(context, requestFocus)
    }
}
