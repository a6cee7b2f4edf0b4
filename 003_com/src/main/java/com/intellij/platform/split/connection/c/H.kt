package com.intellij.platform.split.connection.c

/** The host's answer to a connection request made over a wire. */
enum class H {
  DECLINED,
  ACCEPTED,
  PASSWORD_REQUIRED,
  GUEST_LIMIT_REACHED,
  USER_DECLINED,
}
