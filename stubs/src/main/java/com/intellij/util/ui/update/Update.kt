// Stand-in for the host's queued update: a task with an identity; a queue merges tasks of equal identity.
package com.intellij.util.ui.update

abstract class Update @JvmOverloads constructor(
  val equalityObject: Any,
  val isExecuteInWriteAction: Boolean = false,
  val priority: Int = 999,
) : Runnable {
  /** True when this update stands for [other] in a queue, so only one of them runs. */
  open fun canEat(other: Update): Boolean = false

  override fun equals(other: Any?): Boolean = other is Update && other.equalityObject == equalityObject

  override fun hashCode(): Int = equalityObject.hashCode()
}
