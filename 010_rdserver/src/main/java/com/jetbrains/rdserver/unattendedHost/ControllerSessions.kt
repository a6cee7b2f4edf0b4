package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession

/** The same lookup as [Application.getControllerSessionOrNull], called with the application as argument. */
fun getControllerSessionOrNull(application: Application): ClientAppSession? = application.getControllerSessionOrNull()
