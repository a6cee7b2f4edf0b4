package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

/** The session plug-in's common messages, from the messages/CodeWithMeCommonBundle resource. */
object CodeWithMeCommonBundle : DynamicBundle("messages.CodeWithMeCommonBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
