/*
 * Gives backend code per-session access to JBA account data and operations by forwarding them over
 * the session's protocol model. Two reactive views derive the user data and ID token from the
 * model's auth-data property. Each suspend method wraps its arguments in a model params object,
 * awaits the remote call with startSuspending, and converts the reply with fromModel.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {

  companion object {
    /**
     * Returns the instance registered as a service on the given session, so each session gets its
     * own host.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost {
      return session.service<BackendJbaInfoModelHost>()
    }
  }

  /**
   * The model is looked up from the session's protocol on every access rather than cached.
   */
  private val jbaInfoModel: JbaInfoModel
    get() {
      return session.protocol.jbaInfoModel
    }

  /**
   * Both null auth data and a null user map to null; the view follows later changes to the auth
   * data.
   */
  val userData: IPropertyView<JBAccountInfoService.JBAData?> =
    jbaInfoModel.jbaAuthData.map { jbaAuthData ->
      jbaAuthData?.jbaUser?.fromModel()
    }

  val idToken: IPropertyView<String?> =
    jbaInfoModel.jbaAuthData.map { it?.idToken }

  suspend fun getServiceConfiguration(): JBAccountInfoService.JbaServiceConfiguration {
    return jbaInfoModel.getServiceConfiguration.startSuspending(Unit)
      .fromModel()
  }

  suspend fun performLogin(loginMode: JBAccountInfoService.LoginMode, authProviderId: String?): JBAccountInfoService.LoginResult {
    return jbaInfoModel.performLogin.startSuspending(LoginParams(loginMode.toModel(), authProviderId))
      .fromModel()
  }

  suspend fun getAvailableLicenses(productCode: String): JBAccountInfoService.LicenseListResult {
    return jbaInfoModel.getAvailableLicenses.startSuspending(GetLicensesParams(productCode))
      .fromModel()
  }

  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): JBAccountInfoService.LicenseListResult {
    // The params constructor takes consent options first, then the product code.
    return jbaInfoModel.issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode))
      .fromModel()
  }

  suspend fun dryRunIssueTrialLicense(productCode: String): JBAccountInfoService.LicenseListResult {
    // The dry run reuses GetLicensesParams, so it carries only the product code and no consent
    // options.
    return jbaInfoModel.issueTrialLicenseDryRun.startSuspending(GetLicensesParams(productCode))
      .fromModel()
  }

  suspend fun recordAgreementAcceptance(productCode: String, documentName: String, acceptedVersion: Version): JBAccountInfoService.AgreementAcceptanceResult {
    // The accepted version is sent in its string form.
    return jbaInfoModel.recordAgreementAcceptance.startSuspending(
      RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString())
    ).fromModel()
  }
}
