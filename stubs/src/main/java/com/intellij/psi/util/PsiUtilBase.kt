// Stand-in for the host's PSI helpers: the file an editor shows, as registered for it.
package com.intellij.psi.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.Collections
import java.util.WeakHashMap

object PsiUtilBase {
  private val files: MutableMap<Editor, PsiFile> = Collections.synchronizedMap(WeakHashMap())

  @JvmStatic
  fun getPsiFileInEditor(editor: Editor, project: Project): PsiFile? = files[editor]?.takeIf { it.project === project }

  @JvmStatic
  fun setPsiFileInEditor(editor: Editor, file: PsiFile) {
    files[editor] = file
  }
}
