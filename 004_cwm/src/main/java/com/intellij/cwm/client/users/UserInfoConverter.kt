package com.intellij.cwm.client.users

import com.jetbrains.codeWithMe.model.SessionUser

/** A user as the client's UI shows it: the display name and its initials. */
data class UserInfo(val displayName: String, val initials: String)

object UserInfoConverter {
  fun convert(user: SessionUser): UserInfo {
    val displayName = user.name.trim().ifEmpty { user.clientIdValue }
    val initials = displayName.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }
    return UserInfo(displayName, initials)
  }
}
