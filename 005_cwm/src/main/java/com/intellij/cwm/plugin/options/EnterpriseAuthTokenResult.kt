package com.intellij.cwm.plugin.options

/** Where the sign-in to an enterprise lobby server stands. */
sealed class EnterpriseAuthTokenResult {
  /** Nobody is signed in. */
  object NotSignedIn : EnterpriseAuthTokenResult()

  /** Signed in: the token to present to the server. */
  data class Token(val token: String) : EnterpriseAuthTokenResult()

  /** The sign-in failed. */
  data class Failed(val message: String) : EnterpriseAuthTokenResult()
}
