// Stand-in for the host's editor: what the parts call of it.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

interface Editor : UserDataHolder {
  val project: Project?

  val isDisposed: Boolean get() = project?.isDisposed ?: false
}

/** A plain editor of a project, with its user data. */
open class EditorImpl(override val project: Project?) : UserDataHolderBase(), Editor
