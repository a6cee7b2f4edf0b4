package com.intellij.platform.split.connection.c

/** State of a wire (one transport connection of a client). */
abstract class x {
  override fun toString(): String = javaClass.simpleName
}

/** The wire is connected. */
object B : x() {
  val a: B get() = this
}

/** The wire is still being set up. */
object l : x() {
  val a: l get() = this
}

/** The wire was closed. */
object W : x() {
  val a: W get() = this
}

/** The wire failed; [G] gives the reason. */
class n(private val message: String?) : x() {
  fun G(): String? = message

  override fun toString(): String = "n($message)"
}

/** The wire stopped answering in time. */
class s : x()
