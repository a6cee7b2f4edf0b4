/*
 * Shows a guest dialogs about how its connection or session ended, plus one notification about
 * following. Each show…Dialog method passes a fixed title, together with either the caller's
 * message or a default text, to showDialog. showDialog shows a modal error dialog and runs the
 * optional onClose callback only after the dialog returns. Callers can therefore chain work, such
 * as closing the client, to the user's dismissal. The notification is posted to the given project
 * under the "Guest session" group.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/** What a guest is told about its session: dialogs on how a connection ended, and notifications. */
object GuestNotifications {
    /**
     * Group id under which showFollowingStoppedNotification posts; the same text appears as the
     * group of every notification created here.
     */
    private const val GROUP_ID = "Guest session"

    /** Shows a modal dialog; [onClose] runs once it is closed. */
    private fun showDialog(title: String, message: String, onClose: (() -> Unit)?) {
        Messages.showErrorDialog(message, title)
        onClose?.invoke()
    }

    fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) =
        showDialog("Guest Limit Reached", "The session has as many guests as it may have.", onClose)

    fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) =
        showDialog("Connection Failed", "The connection to the host failed and no retries are left.", onClose)

    /**
     * The caller's message is shown as given, with no default text.
     */
    fun showSessionNotFoundDialog(message: String, onClose: (() -> Unit)? = null) =
        showDialog("Session Not Found", message, onClose)

    /**
     * Only a null message falls back to the default text, because ?: tests for null only; an empty
     * string is shown empty. showSessionEndedByHostDialog and showCwmHostExitingDialog follow the
     * same rule.
     */
    fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) =
        showDialog("Connection Declined", message ?: "The host declined the connection.", onClose)

    fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) =
        showDialog("Session Ended", "The time of a free session is over.", onClose)

    fun showKickedByHostDialog(onClose: (() -> Unit)? = null) =
        showDialog("Removed from Session", "The host removed you from the session.", onClose)

    fun showSessionEndedByHostDialog(message: String?, onClose: (() -> Unit)? = null) =
        showDialog("Session Ended", message ?: "The host ended the session.", onClose)

    fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) =
        showDialog("Host Exiting", message ?: "The host is shutting down.", onClose)

    fun showCwmErrorDialog(message: String, onClose: (() -> Unit)? = null) =
        showDialog("Session Error", message, onClose)

    fun showFollowingStoppedNotification(project: Project) {
        // An INFORMATION notification is posted to this project only.
        Notification(GROUP_ID, "Following stopped", "The user you followed stopped being followed.",
                     NotificationType.INFORMATION).notify(project)
    }
}
