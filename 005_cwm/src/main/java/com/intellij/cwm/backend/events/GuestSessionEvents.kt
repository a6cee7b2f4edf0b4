package com.intellij.cwm.backend.events

import com.jetbrains.codeWithMe.identity.UserIdentity
import java.security.MessageDigest

/** The transport a guest is connected over, as the session's listener is told. */
enum class GuestTransportType { TCP, QUIC, TURN }

/** Told when guests join and leave the session. */
interface GuestSessionListener {
  fun onGuestConnected(transportType: GuestTransportType, installId: String, moniker: String?, subject: String?)

  fun onGuestDisconnected(transportType: GuestTransportType, durationMs: Long, reason: String, installId: String, moniker: String?,
                          subject: String?)
}

/** Names users without telling who they are. */
object UserMonikers {
  /** A stable moniker of the user's subject (the start of its SHA-256), or null when the user has none. */
  fun getMoniker(identity: UserIdentity): String? {
    val subject = identity.getSubject() ?: return null
    return MessageDigest.getInstance("SHA-256").digest(subject.toByteArray()).take(8).joinToString("") { "%02x".format(it) }
  }
}
