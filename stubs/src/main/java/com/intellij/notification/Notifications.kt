// Stand-in for the host's notification topic: shown notifications are published to it.
package com.intellij.notification

import com.intellij.util.messages.Topic

interface Notifications {
  fun notify(notification: Notification)

  companion object {
    @JvmField
    val TOPIC: Topic<Notifications> = Topic("Notifications", Notifications::class.java)
  }
}
