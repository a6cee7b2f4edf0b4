package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

/** A user asks another to follow them; [force] asks without leaving a choice. */
data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)

/** A follow of [fromUser] was turned to [toUser], whom [fromUser] follows. */
data class RdUserFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)

/** The users of a session as the backend shares them with a client: who is there, who follows whom, and requests. */
class UserModel {
    val users: ViewableMap<RdUserId, RdUserModel> = ViewableMap()

    val userProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()

    /** The users who follow this client. */
    val followers: ViewableList<RdUserId> = ViewableList()

    /** The user this client follows, or null. */
    val follow: IProperty<RdUserId?> = Property(null)

    val followingRequest: Signal<RdUserFollowingRequest> = Signal()

    val stopFollowingRequest: Signal<RdUserId> = Signal()

    val followingRetarget: Signal<RdUserFollowingRetarget> = Signal()

    val jumpTo: Signal<RdUserId> = Signal()
}
