// Stand-in for the generated protocol model of diagnostics between a client and its host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.Solution

class CodeWithMeDiagnosticsModel {
  /** Client to host: the fingerprints of the host's sessions. */
  val getFingerprints: RdCall<Unit, FingerprintsData> = RdCall()
}

val Solution.codeWithMeDiagnosticsModel: CodeWithMeDiagnosticsModel
  get() = getOrCreateExtension("codeWithMeDiagnosticsModel") { CodeWithMeDiagnosticsModel() }
