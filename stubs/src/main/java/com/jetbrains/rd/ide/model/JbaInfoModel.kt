// Stand-in for the generated protocol model of the client's account info. The client end that answers its calls
// has no account: nobody is signed in, a login fails, and no licence, trial or agreement is granted.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.util.Collections
import java.util.WeakHashMap

data class JbaUserModel(val id: String, val loginName: String?, val email: String?, val presentableName: String?)

data class JbaAuthDataModel(val jbaUser: JbaUserModel?, val idToken: String?)

data class JbaServiceConfigurationModel(val accountUrl: String?)

enum class LoginModeModel { Auto, Browser, Manual }

data class LoginParams(val mode: LoginModeModel, val authProviderId: String?)

sealed class LoginResultModel {
  data class Successful(val jbaUser: JbaUserModel) : LoginResultModel()
  data class Failed(val errorMessage: String) : LoginResultModel()
}

data class GetLicensesParams(val productCode: String)

data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

sealed class LicenseListResultModel {
  data class LicenseList(val licenses: List<String>) : LicenseListResultModel()
  object LoginRequired : LicenseListResultModel()
  data class RequestFailed(val errorMessage: String) : LicenseListResultModel()
  data class RequestDeclined(val errorMessage: String) : LicenseListResultModel()
}

data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)

sealed class AgreementAcceptanceResultModel {
  object Success : AgreementAcceptanceResultModel()
  object LoginRequired : AgreementAcceptanceResultModel()
  data class RequestFailed(val errorMessage: String) : AgreementAcceptanceResultModel()
}

class JbaInfoModel {
  val jbaAuthData: IProperty<JbaAuthDataModel?> = Property(null)
  val getServiceConfiguration: RdCall<Unit, JbaServiceConfigurationModel> = RdCall()
  val performLogin: RdCall<LoginParams, LoginResultModel> = RdCall()
  val getAvailableLicenses: RdCall<GetLicensesParams, LicenseListResultModel> = RdCall()
  val issueTrialLicense: RdCall<IssueTrialLicenseParams, LicenseListResultModel> = RdCall()
  val issueTrialLicenseDryRun: RdCall<GetLicensesParams, LicenseListResultModel> = RdCall()
  val recordAgreementAcceptance: RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel> = RdCall()

  /**
   * Each call is answered here at once with a fixed result: no account URL, a failed login, and
   * LoginRequired for licences, trials and agreements. An rd-generated model sets no handler on
   * its calls; their answers come from the other side of the protocol.
   */
  init {
    // the client end: no account is signed in there
    getServiceConfiguration.set { _, _ -> RdTask.fromResult(JbaServiceConfigurationModel(null)) }
    performLogin.set { _, _ -> RdTask.fromResult(LoginResultModel.Failed("not signed in")) }
    getAvailableLicenses.set { _, _ -> RdTask.fromResult(LicenseListResultModel.LoginRequired) }
    issueTrialLicense.set { _, _ -> RdTask.fromResult(LicenseListResultModel.LoginRequired) }
    issueTrialLicenseDryRun.set { _, _ -> RdTask.fromResult(LicenseListResultModel.LoginRequired) }
    recordAgreementAcceptance.set { _, _ -> RdTask.fromResult(AgreementAcceptanceResultModel.LoginRequired) }
  }
}

private val jbaInfoModels: MutableMap<IProtocol, JbaInfoModel> = Collections.synchronizedMap(WeakHashMap())

/** The account-info model of one client connection. */
val IProtocol.jbaInfoModel: JbaInfoModel get() = jbaInfoModels.getOrPut(this) { JbaInfoModel() }
