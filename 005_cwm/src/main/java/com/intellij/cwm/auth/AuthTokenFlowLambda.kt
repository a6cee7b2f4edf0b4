package com.intellij.cwm.auth

import com.intellij.cwm.plugin.options.EnterpriseAuthTokenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

// Turns the auth token flow into a state flow held in the owner's scope; the scope passed in is not used.
internal class AuthTokenFlowLambda(
   private val owner: AuthTokenManager,
) {
   suspend operator fun invoke(scope: CoroutineScope): StateFlow<EnterpriseAuthTokenResult> {
      return owner.authService.authTokenFlow.stateIn<EnterpriseAuthTokenResult>(owner.coroutineScope)
   }
}
