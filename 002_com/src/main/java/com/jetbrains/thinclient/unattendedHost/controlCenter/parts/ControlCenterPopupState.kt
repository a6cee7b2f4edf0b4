package com.jetbrains.thinclient.unattendedHost.controlCenter.parts

import java.util.concurrent.atomic.AtomicBoolean

// Whether the control-center popup has been detached from its owner into a window of its own
private val detached = AtomicBoolean(false)

fun isDetached(): Boolean = detached.get()

fun setDetached(value: Boolean) {
  detached.set(value)
}
