package com.intellij.cwm.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.core.ThinClientHost

class ThinClientJitsiUrlProvider: JitsiUrlProvider {
    /**
     * Returns null whenever the host's telephony config yields no Jitsi URL.
     */
    override fun getJitsiUrl(): String? =
        ThinClientHost.INSTANCE.telephonyConfig().jitsiUrl()

    companion object {
        // Exposed as a static field so Java callers can read and overwrite it.
        @JvmStatic
        var marker: String? = null

        // Falls back to the built-in value when nothing has been set yet
        init {
            if (marker == null) {
                marker = "gU0Veb"
            }
        }
    }
}
