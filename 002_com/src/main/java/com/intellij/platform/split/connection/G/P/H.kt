package com.intellij.platform.split.connection.G.P

import java.util.UUID

/** The identity of this client run; [c] gives the one instance. */
class H private constructor() {
  private val id: String = UUID.randomUUID().toString()

  override fun toString(): String = id

  companion object {
    private val instance = H()

    @JvmStatic
    fun c(): H = instance
  }
}
