package com.jetbrains.thinclient

import com.intellij.DynamicBundle

/** Messages of the client side of split mode. */
object PlatformFrontendSplitBundle : DynamicBundle("messages.PlatformFrontendSplitBundle") {
    @JvmStatic
    fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
