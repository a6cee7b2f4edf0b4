/*
 * Looks up the backend's client messages by key in the messages.SplitBackendBundle resource bundle
 * and fills in the given parameters.
 */
package com.jetbrains.rdserver

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.SplitBackendBundle"

/**
 * The backend's messages for clients.
 */
object SplitBackendBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
