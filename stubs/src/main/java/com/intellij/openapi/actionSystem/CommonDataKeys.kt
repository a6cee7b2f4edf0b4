// Stand-in for the host's common data keys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

open class CommonDataKeys {
  companion object {
    @JvmField
    val PROJECT: DataKey<Project> = DataKey.create("project")

    @JvmField
    val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = DataKey.create("virtualFile")

    @JvmField
    val VIRTUAL_FILE_ARRAY = PlatformCoreDataKeys.VIRTUAL_FILE_ARRAY

    @JvmField
    val NAVIGATABLE_ARRAY: DataKey<Array<out com.intellij.pom.Navigatable>> = DataKey.create("Navigatable_array")
  }
}
