package com.jetbrains.rdserver.session2

/** The host's decision about a session request. */
enum class ConnectionState {
  ACCEPTED,
  PASSWORD_REQUIRED,
  GUEST_LIMIT_REACHED,
  USER_DECLINED,
  DECLINED,
}
