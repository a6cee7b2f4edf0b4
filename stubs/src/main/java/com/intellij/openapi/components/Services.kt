// Stand-in for the host's application-level service lookup.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

/** The application service registered for [T]. */
inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()
