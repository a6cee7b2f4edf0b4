// Stand-in for the host's account sign-in service. It has no account behind it: nobody is signed in, a login
// fails, and no licence, trial or agreement is ever granted.
package com.intellij.ui

/**
 * Its getInstance always gives a service with no user and no token. The host's gives null when no
 * service is registered.
 */
interface JBAccountInfoService {
  data class JBAData(val id: String, val loginName: String?, val email: String?, val presentableName: String?)

  data class JbaServiceConfiguration(val accountUrl: String?, val authUrl: String? = null, val profileUrl: String? = null,
                                     val oauthProviders: List<JbaOAuthProvider> = emptyList())

  data class JbaOAuthProvider(val id: String?, val name: String?, val darkLogoUrl: String?, val lightLogoUrl: String?)

  enum class LicenseKind { TRIAL, FREE, STANDARD }

  enum class LicenseeType { COMPANY, INDIVIDUAL, STUDENT, CLASSROOM, UNKNOWN }

  enum class LicensePack { ALL_PRODUCTS_PACK, DOTULTIMATE, STUDENT, NONE }

  data class JbaLicense(val productCode: String?, val licensedTo: String?, val kind: LicenseKind?, val licenseeType: LicenseeType?,
                        val pack: LicensePack?, val licenseId: String?, val expiresOn: java.time.Instant?)

  /** Told when the signed-in account changes. */
  fun interface AuthStateListener {
    fun authStateChanged(data: JBAData?)

    companion object {
      @JvmField
      val TOPIC: com.intellij.util.messages.Topic<AuthStateListener> =
        com.intellij.util.messages.Topic("account auth state", AuthStateListener::class.java)
    }
  }

  enum class LoginMode { AUTO, BROWSER, MANUAL }

  sealed class LoginResult {
    data class LoginSuccessful(val jbaUser: JBAData) : LoginResult()
    data class LoginFailed(val errorMessage: String) : LoginResult()
  }

  sealed class LicenseListResult {
    data class LicenseList(val licenses: List<Any>) : LicenseListResult()
    object LoginRequired : LicenseListResult()
    data class RequestFailed(val errorMessage: String) : LicenseListResult()
    data class RequestDeclined(val errorMessage: String) : LicenseListResult()
  }

  sealed class AgreementAcceptanceResult {
    object Success : AgreementAcceptanceResult()
    object LoginRequired : AgreementAcceptanceResult()
    data class RequestFailed(val errorMessage: String) : AgreementAcceptanceResult()
  }

  val userData: JBAData?

  val idToken: String?

  companion object {
    /** The sign-in service of this application: nobody is signed in. */
    @JvmStatic
    fun getInstance(): JBAccountInfoService = NotSignedIn
  }

  private object NotSignedIn : JBAccountInfoService {
    override val userData: JBAData? get() = null
    override val idToken: String? get() = null
  }
}
