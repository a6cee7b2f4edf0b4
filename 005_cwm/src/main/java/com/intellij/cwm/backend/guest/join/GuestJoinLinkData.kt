package com.intellij.cwm.backend.guest.join

import com.intellij.cwm.backend.events.GuestSessionListener

/** The model of a session opened through a join link: who listens to its guests. */
class GuestSessionModel(private val listener: GuestSessionListener?) {
  fun getListener(): GuestSessionListener? = listener
}

/** What a join link opened for guests. */
class GuestJoinLinkData(private val sessionModel: GuestSessionModel?) {
  fun getSessionModel(): GuestSessionModel? = sessionModel
}
