package com.intellij.platform.split.connection.G.I.n.r

import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices

/** The time allowed for opening a connection; [G] gives it as a [kotlin.time.Duration]. */
class H {
  fun G(): Any = ConnectionServices.connectTimeout().value()
}
