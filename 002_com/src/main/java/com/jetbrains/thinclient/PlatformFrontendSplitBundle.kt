package com.jetbrains.thinclient

import com.intellij.DynamicBundle

/** The frontend's messages, from the messages/PlatformFrontendSplitBundle resource. */
object PlatformFrontendSplitBundle : DynamicBundle("messages.PlatformFrontendSplitBundle") {
    @JvmStatic
    fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
