package com.jetbrains.codeWithMe.identity

/** Who a connected user is: the subject of its signed-in account, if any. */
class UserIdentity(private val subject: String?) {
  fun getSubject(): String? = subject
}
