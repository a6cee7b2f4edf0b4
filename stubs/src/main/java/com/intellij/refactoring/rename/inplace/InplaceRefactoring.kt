// Stand-in for the host's in-place rename: whether it shows its balloon when the host runs headless.
package com.intellij.refactoring.rename.inplace

object InplaceRefactoring {
  @Volatile
  private var showBalloonInHeadlessMode = false

  @JvmStatic
  fun setShowBalloonInHeadlessMode(value: Boolean) {
    showBalloonInHeadlessMode = value
  }

  @JvmStatic
  fun isShowBalloonInHeadlessMode(): Boolean = showBalloonInHeadlessMode
}
