/*
 * Checks that user infos given to the listener made by create reach the progress dialog's
 * properties, converted for display. The dialog sets them on the UI thread, so the test waits up
 * to five seconds for each value to become non-null.
 */
package com.intellij.cwm.connection.progress

import com.intellij.cwm.client.users.UserInfo
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.jetbrains.codeWithMe.model.SessionUser
import com.jetbrains.rd.util.threading.coroutines.nextValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProgressNotifierTest {
  @Test
  fun `the users at both ends are shown in the progress dialog`() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val dialog = CWMConnectionProgressDialog(scope)
      // " Ada Lovelace " trims to "Ada Lovelace" with initials AL; the empty name falls back to
      // "host-7", whose single word gives "H".
      create(dialog).onUserInfos(SessionUser(" Ada Lovelace ", "guest-1"), SessionUser("", "host-7"))
      runBlocking {
        withTimeout(5000) {
          assertEquals(UserInfo("Ada Lovelace", "AL"), dialog.localUser.nextValue { it != null })
          assertEquals(UserInfo("host-7", "H"), dialog.remoteUser.nextValue { it != null })
        }
      }
    }
    finally {
      // Cancelling ends any work still running in the dialog's scope.
      scope.cancel()
    }
  }
}
