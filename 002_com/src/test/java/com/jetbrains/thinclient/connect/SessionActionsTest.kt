/*
 * Checks that SessionSuspendAction's invoke stays suspended while the session's lifetime lives and
 * returns once that lifetime is terminated. The session is built from fixed test values and a
 * certificate parsed from PEM text.
 */
package com.jetbrains.thinclient.connect

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.G.n
import com.intellij.platform.split.connection.G.x
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class SessionActionsTest {
  @Test
  fun `a session's action runs until the session's lifetime ends`(): Unit = runBlocking {
    val lifetime = LifetimeDefinition()
    val session = ClientSession(
      lifetime, ConnectionHolder("host", ClientId("client-1")), ConnectionDescriptor("c1", "l1"), TransportInfo("tcp", true),
      x("session-1", false), n("XX", "1.0", 1, emptyList(), false), Protocol("session"), certificate())

    // UNDISPATCHED runs invoke at once up to its first suspension, and yield gives it a further
    // turn. An unfinished job therefore shows it is waiting, not merely unstarted.
    val run = async(start = CoroutineStart.UNDISPATCHED) { SessionSuspendAction(session).invoke(this) }
    yield()
    assertFalse(run.isCompleted)

    lifetime.terminate()
    // If termination never wakes the action, the timeout fails the test after five seconds instead
    // of hanging it.
    withTimeout(5_000) { run.await() }
    assertTrue(run.isCompleted)
  }

  /**
   * Parses a fixed PEM block into an X509Certificate; trimIndent strips the raw string's
   * indentation so each marker and base64 line starts at column zero.
   */
  private fun certificate(): X509Certificate = CertificateFactory.getInstance("X.509").generateCertificate("""
    -----BEGIN CERTIFICATE-----
    MIIBQDCB56ADAgECAggSxAfe721TtjAKBggqhkjOPQQDAzAUMRIwEAYDVQQDEwkx
    MjcuMC4wLjEwIBcNMjYxMjEyMTcyMTQ5WhgPMjEyNjExMTgxNzIxNDlaMBQxEjAQ
    BgNVBAMTCTEyNy4wLjAuMTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABOtzulTm
    6ET/MSPBGSDIcFKabGGw91QD0DtWPiFcIhs/C+SczLD1gUcDQ2fW82QItV8p/Pn/
    XtYYTsVjl/fYwJ+jITAfMB0GA1UdDgQWBBT6zdSlY+Ek6Ao2nGIfJzdpZANbqTAK
    BggqhkjOPQQDAwNIADBFAiEA1tuAL4UPX5mBOb9+/g/kXtrDIypx8USax0z//MRN
    /CwCIFVnqeC31to8QDZRd8Xa1ItUzUEmThqXnEXd5ZjbV9rE
    -----END CERTIFICATE-----
  """.trimIndent().byteInputStream()) as X509Certificate
}
