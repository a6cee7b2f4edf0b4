package com.intellij.cwm.plugin.ui

/** The notifications (balloons) the host shows about the session. */
class CWMHostNotifications {
    /** Display ids of the host's balloons, as usage statistics report them. */
    enum class DisplayId(val value: String) {
        GUEST_JOINED("session.host.guest.joined"),
        GUEST_LEFT("session.host.guest.left"),
        FOLLOW_REQUEST("session.host.follow.request"),
        FOLLOWING_RETARGETED("session.host.following.retargeted"),
        FOLLOWING_STOPPED("session.host.following.stopped"),
    }
}
