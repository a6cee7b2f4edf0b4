package com.intellij.platform.split.connection.c

import com.jetbrains.rd.util.reactive.Property

/** A wire: one transport connection of a client; [G] gives its state, which also carries the latest request. */
class g(private val name: String) {
  private val state = WireStateProperty()

  fun G(): WireStateProperty = state

  override fun toString(): String = name
}

/** The state of a wire; [G] is the latest connection request received over it. */
class WireStateProperty : Property<x>(l) {
  @Volatile
  var latestRequest: WireRequest? = null

  fun G(): WireRequest? = latestRequest

  override fun toString(): String = value.toString()
}

/** A connection request received over a wire; [c] tells whether it may be accepted, null while unknown. */
class WireRequest(private val acceptable: Boolean?) {
  fun c(): Boolean? = acceptable
}
