// Stand-in for the host's IDE view: the directories that a "new file" action may create its file in.
package com.intellij.ide

import com.intellij.psi.PsiDirectory

interface IdeView {
  val directories: Array<PsiDirectory>

  /** The single directory to use, or null when there is none or it is not clear which. */
  val orChooseDirectory: PsiDirectory?
}
