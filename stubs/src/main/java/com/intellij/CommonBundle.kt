// Stand-in for the host's bundle of common messages.
package com.intellij

object CommonBundle : DynamicBundle("messages.CommonBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)

  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"

  @JvmStatic
  fun getOkButtonText(): String = "OK"
}
