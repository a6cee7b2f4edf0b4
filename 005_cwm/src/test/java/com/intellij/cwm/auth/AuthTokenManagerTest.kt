/*
 * Checks that the application's AuthTokenManager starts with a token state of NotSignedIn and
 * takes on the token once its auth service is updated.
 */
package com.intellij.cwm.auth

import com.intellij.cwm.plugin.options.EnterpriseAuthTokenResult
import com.intellij.openapi.application.ApplicationManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class AuthTokenManagerTest {
  @Test
  fun `the auth token state starts signed out and follows the sign-in`() = runBlocking {
    val manager = ApplicationManager.getApplication().getService(AuthTokenManager::class.java)!!
    val state = manager.authTokenState()
    assertEquals(EnterpriseAuthTokenResult.NotSignedIn, state.value)

    manager.authService.update(EnterpriseAuthTokenResult.Token("token-1"))
    // The new value may arrive asynchronously, so the test waits up to 5000 ms for the first value
    // other than NotSignedIn instead of reading state.value once.
    assertEquals(EnterpriseAuthTokenResult.Token("token-1"), withTimeout(5000) { state.first { it != EnterpriseAuthTokenResult.NotSignedIn } })
  }
}
