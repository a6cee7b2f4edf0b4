package com.jetbrains.thinclient.editors

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance(ThinClientTextControlHost::class.java)

/** The client's host of the text controls that the backend binds to editors. */
internal class ThinClientTextControlHost
