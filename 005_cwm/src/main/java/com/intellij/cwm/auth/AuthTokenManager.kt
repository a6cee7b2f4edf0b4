package com.intellij.cwm.auth

import com.intellij.cwm.plugin.options.EnterpriseAuthTokenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The sign-in to the enterprise lobby server; nobody is signed in until a result is given. */
class EnterpriseAuthService {
  private val results = MutableStateFlow<EnterpriseAuthTokenResult>(EnterpriseAuthTokenResult.NotSignedIn)

  val authTokenFlow: Flow<EnterpriseAuthTokenResult> = results.asStateFlow()

  fun update(result: EnterpriseAuthTokenResult) {
    results.value = result
  }
}

/** The application's enterprise auth token, held in its [coroutineScope]. */
class AuthTokenManager(val coroutineScope: CoroutineScope) {
  val authService: EnterpriseAuthService = EnterpriseAuthService()

  /** The auth token as a state that follows the sign-in while the application runs. */
  suspend fun authTokenState(): StateFlow<EnterpriseAuthTokenResult> = AuthTokenFlowLambda(this)(coroutineScope)
}
