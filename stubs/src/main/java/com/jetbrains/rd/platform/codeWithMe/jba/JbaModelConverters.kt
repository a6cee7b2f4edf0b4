// Stand-in for the remote-development platform's converters between the account-info protocol models and the
// sign-in service's types.
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginResultModel

fun JbaUserModel.fromModel(): JBAccountInfoService.JBAData = JBAccountInfoService.JBAData(id, loginName, email, presentableName)

fun JBAccountInfoService.JBAData.toModel(): JbaUserModel = JbaUserModel(id, loginName, email, presentableName)

fun JbaServiceConfigurationModel.fromModel(): JBAccountInfoService.JbaServiceConfiguration = JBAccountInfoService.JbaServiceConfiguration(accountUrl)

fun JBAccountInfoService.LoginMode.toModel(): LoginModeModel = when (this) {
  JBAccountInfoService.LoginMode.AUTO -> LoginModeModel.Auto
  JBAccountInfoService.LoginMode.BROWSER -> LoginModeModel.Browser
  JBAccountInfoService.LoginMode.MANUAL -> LoginModeModel.Manual
}

fun LoginResultModel.fromModel(): JBAccountInfoService.LoginResult = when (this) {
  is LoginResultModel.Successful -> JBAccountInfoService.LoginResult.LoginSuccessful(jbaUser.fromModel())
  is LoginResultModel.Failed -> JBAccountInfoService.LoginResult.LoginFailed(errorMessage)
}

fun LicenseListResultModel.fromModel(): JBAccountInfoService.LicenseListResult = when (this) {
  is LicenseListResultModel.LicenseList -> JBAccountInfoService.LicenseListResult.LicenseList(licenses)
  LicenseListResultModel.LoginRequired -> JBAccountInfoService.LicenseListResult.LoginRequired
  is LicenseListResultModel.RequestFailed -> JBAccountInfoService.LicenseListResult.RequestFailed(errorMessage)
  is LicenseListResultModel.RequestDeclined -> JBAccountInfoService.LicenseListResult.RequestDeclined(errorMessage)
}

fun AgreementAcceptanceResultModel.fromModel(): JBAccountInfoService.AgreementAcceptanceResult = when (this) {
  AgreementAcceptanceResultModel.Success -> JBAccountInfoService.AgreementAcceptanceResult.Success
  AgreementAcceptanceResultModel.LoginRequired -> JBAccountInfoService.AgreementAcceptanceResult.LoginRequired
  is AgreementAcceptanceResultModel.RequestFailed -> JBAccountInfoService.AgreementAcceptanceResult.RequestFailed(errorMessage)
}
