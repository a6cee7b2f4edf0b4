// Stand-in for the host's platform data keys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.wm.StatusBar

open class PlatformDataKeys : CommonDataKeys() {
  companion object {
    @JvmField
    val STATUS_BAR: DataKey<StatusBar> = DataKey.create("STATUS_BAR")

    @JvmField
    val COPY_PROVIDER: DataKey<com.intellij.ide.CopyProvider> = DataKey.create("copyProvider")

    @JvmField
    val CUT_PROVIDER: DataKey<com.intellij.ide.CutProvider> = DataKey.create("cutProvider")

    @JvmField
    val PASTE_PROVIDER: DataKey<com.intellij.ide.PasteProvider> = DataKey.create("pasteProvider")

    @JvmField
    val DELETE_ELEMENT_PROVIDER: DataKey<com.intellij.ide.DeleteProvider> = DataKey.create("deleteElementProvider")

    /** The same key as the core one; typed as the host's Java key, so arrays of nullable files fit it. */
    @JvmField
    val VIRTUAL_FILE_ARRAY = PlatformCoreDataKeys.VIRTUAL_FILE_ARRAY
  }
}
