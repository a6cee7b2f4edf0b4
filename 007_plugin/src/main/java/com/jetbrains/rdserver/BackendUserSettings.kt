package com.jetbrains.rdserver

/** Settings of the user working at the host. */
object BackendUserSettings {
    /** The host user's display name: the system user's name unless set. */
    @Volatile
    var hostUserName: String = System.getProperty("user.name") ?: "Host"
}
