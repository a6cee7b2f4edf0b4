/*
 * Checks that the application's JitsiUrlProvider service reads its URL from the shared
 * ThinClientHost telephony settings.
 */
package com.intellij.cwm.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.thinclient.core.TelephonyConfig
import com.jetbrains.thinclient.core.ThinClientHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ThinClientJitsiUrlProviderTest {
  @Test
  fun `the registered provider gives the telephony settings' URL, and none while they have none`() {
    val provider = ApplicationManager.getApplication().getService(JitsiUrlProvider::class.java)!!
    val settings = ThinClientHost.INSTANCE.telephonySettings
    try {
      // The settings start out holding a null URL.
      assertNull(provider.getJitsiUrl())
      settings.set(TelephonyConfig("https://127.0.0.1:8443/room-1"))
      assertEquals("https://127.0.0.1:8443/room-1", provider.getJitsiUrl())
    }
    finally {
      // The settings belong to a shared singleton, so they are reset to no URL for the tests that
      // follow.
      settings.set(TelephonyConfig(null))
    }
  }
}
