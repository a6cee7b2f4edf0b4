// Stand-in for the remote-development client's local user settings: the user name shown to the host.
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile
  private var userName: String = System.getProperty("user.name") ?: ""

  @JvmStatic
  fun getUserName(): String = userName

  @JvmStatic
  fun setUserName(name: String) {
    userName = name
  }
}
