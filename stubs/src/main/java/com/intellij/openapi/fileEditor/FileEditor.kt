// Stand-in for the host's file editor: an editor tab showing one file.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.vfs.VirtualFile

interface FileEditor {
  val name: String

  val file: VirtualFile?
}
