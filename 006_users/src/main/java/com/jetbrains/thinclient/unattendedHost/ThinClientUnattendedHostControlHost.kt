package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** The control session of an unattended host: what its controller may do to the session, such as removing a user. */
class UnattendedHostControlSession {
    /** Users the controller asks the host to remove from the session. */
    val kickUser: Signal<RdUserId> = Signal()
}

/** The unattended host's control model; its session is there while the controller may act. */
class UnattendedHostControlModel {
    val session: IProperty<UnattendedHostControlSession?> = Property(null)
}

/** This client's connection to an unattended host. */
class ThinClientUnattendedHostSession(val model: UnattendedHostControlModel?)

/** Holds the connection to an unattended host while this client has one. */
class ThinClientUnattendedHostControlHost {
    val session: IProperty<ThinClientUnattendedHostSession?> = Property(null)

    companion object {
        fun getInstance(): ThinClientUnattendedHostControlHost = application.service()
    }
}
