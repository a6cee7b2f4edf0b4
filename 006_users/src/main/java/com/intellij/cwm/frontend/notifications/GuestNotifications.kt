package com.intellij.cwm.frontend.notifications

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project

/** What a guest is told about its session. */
object GuestNotifications {
    private const val GROUP_ID = "Guest session"

    fun showFollowingStoppedNotification(project: Project) {
        Notification(GROUP_ID, "Following stopped", "The user you followed stopped being followed.",
                     NotificationType.INFORMATION).notify(project)
    }
}
