// Stand-in for the host's common data keys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

open class CommonDataKeys {
  companion object {
    @JvmField
    val PROJECT: DataKey<Project> = DataKey.create("project")
  }
}
