/*
 * Tests the backend account-info host fetched for a controller's app session. Its user data and id
 * token start null, then follow whatever auth data is set on the session protocol's jbaInfoModel.
 * Even once a user model and token are present, every account operation checked here reports a
 * failed login or that login is required. These operations are login, license listing, trial
 * issuing, trial dry run and agreement recording.
 */
package com.jetbrains.rdserver.jba

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientType
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendJbaInfoModelHostTest {
  @Test
  fun `account info comes from the session's model and nobody is signed in`() {
    val session = RemoteAppSessionImpl(ClientId("controller-jba"), ClientType.CONTROLLER, Protocol("client-jba"))
    val host = BackendJbaInfoModelHost.getInstance(session)
    assertNull(host.userData.value)
    assertNull(host.idToken.value)

    // The host was obtained before this set, so the following asserts show it reads the model's
    // current value and does not keep the earlier nulls.
    session.protocol.jbaInfoModel.jbaAuthData.set(JbaAuthDataModel(JbaUserModel("42", "jdoe", null, "J. Doe"), "token-1"))
    assertEquals("jdoe", host.userData.value?.loginName)
    assertEquals("token-1", host.idToken.value)

    runBlocking {
      assertTrue(host.performLogin(JBAccountInfoService.LoginMode.AUTO, null) is JBAccountInfoService.LoginResult.LoginFailed)
      assertEquals(JBAccountInfoService.LicenseListResult.LoginRequired, host.getAvailableLicenses("XX"))
      assertEquals(JBAccountInfoService.LicenseListResult.LoginRequired, host.issueTrialLicense("XX", listOf("consent")))
      assertEquals(JBAccountInfoService.LicenseListResult.LoginRequired, host.dryRunIssueTrialLicense("XX"))
      assertEquals(JBAccountInfoService.AgreementAcceptanceResult.LoginRequired,
                   host.recordAgreementAcceptance("XX", "eua", Version(1, 0)))
    }
  }
}
