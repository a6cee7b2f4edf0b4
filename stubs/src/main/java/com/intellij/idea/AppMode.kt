// Stand-in for the host's application mode flags.
package com.intellij.idea

object AppMode {
  @Volatile
  private var remoteDevHost = false

  @JvmStatic
  fun isRemoteDevHost(): Boolean = remoteDevHost

  @JvmStatic
  fun setRemoteDevHost(value: Boolean) {
    remoteDevHost = value
  }
}
