// Stand-in for the remote-development platform's fingerprint of a session: a string that identifies it.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

interface Fingerprint {
  val fingerprint: String
}
