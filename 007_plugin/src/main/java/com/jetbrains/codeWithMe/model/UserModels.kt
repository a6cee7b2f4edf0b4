package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** Identifies a user of the session by the value of its client id. */
data class RdUserId(val clientIdValue: String)

/** A user of the session: its id, display name and colour bucket. */
data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)

/** The changing properties of a user. */
class RdUserProperties {
    val connected: IProperty<Boolean> = Property(false)
}
