package com.jetbrains.thinclient

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rdclient.client.getFrontendSessionOrNull

/** The application session of this client's connection to its backend, or null while none is connected. */
fun getFrontendAppSessionOrNull(): ClientAppSession? = getFrontendSessionOrNull(ApplicationManager.getApplication())
