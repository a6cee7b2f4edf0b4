package com.intellij.cwm.frontend.telephony

/** Gives the URL of the video call of the session, if there is one. */
interface JitsiUrlProvider {
  fun getJitsiUrl(): String?
}
