// Stand-in for the host's "select in" target (a view that can show a file) and the context it selects.
package com.intellij.ide

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface SelectInContext {
  val project: Project
  val virtualFile: VirtualFile
}

/** The context of a file to be selected. */
open class FileSelectInContext(override val project: Project, override val virtualFile: VirtualFile) : SelectInContext

interface SelectInTarget {
  fun canSelect(context: SelectInContext): Boolean

  fun selectIn(context: SelectInContext, requestFocus: Boolean)
}
