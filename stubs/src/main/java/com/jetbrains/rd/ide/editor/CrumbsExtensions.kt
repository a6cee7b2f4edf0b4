// Stand-in for the protocol's breadcrumbs extension of the text-control model.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.reactive.OptProperty

/** The crumbs session of the text control, made when the backend binds it; null before. */
fun TextControlModel.getCrumbsSession(): OptProperty<CrumbSession>? = getExtension("crumbsSession")

fun TextControlModel.createCrumbsSession(): OptProperty<CrumbSession> = getOrCreateExtension("crumbsSession") { OptProperty() }
