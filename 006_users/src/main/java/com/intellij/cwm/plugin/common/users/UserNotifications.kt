/*
 * Asks the user about follow requests and reports a retargeted follow, both through the platform's
 * dialog and notification APIs. askForFollowOtherUser calls onAccept at once for a forced request.
 * Otherwise it calls onAccept only when the first button is chosen.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.RdUserModel

object UserNotifications {
    private const val GROUP_ID = "Session users"

    /** Asks whether to follow [user], who asked for it; a forced request is followed without asking. */
    fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
        if (force) {
            onAccept()
            return
        }
        val answer = Messages.showDialog(null, "${user.name} asks you to follow them.", "Follow Request",
                                         arrayOf("Follow", "Decline"), 0, null)
        // Buttons are indexed from 0 and "Follow" is at index 0, which is also the default. Any
        // other answer, such as Decline at index 1, leaves onAccept uncalled.
        if (answer == 0) onAccept()
    }

    fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
        Notification(GROUP_ID, "Following ${toUser.name}",
                     "${fromUser.name} follows ${toUser.name}, so you follow ${toUser.name} now.",
                     NotificationType.INFORMATION).notify(project)
    }
}
