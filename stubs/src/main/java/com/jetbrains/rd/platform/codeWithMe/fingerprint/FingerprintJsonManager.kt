// Stand-in for the remote-development platform's store of project fingerprints: one fingerprint per line of a file
// under the system folder.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

class FingerprintJsonManager {
  data class Fingerprint(override val fingerprint: String) : com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint

  companion object {
    /** The file of a client's log folder that holds the fingerprints of its sessions. */
    const val SESSIONS_JSON: String = "sessions.json"
  }

  fun getProjectFingerprintFilePath(): Path = Path.of(PathManager.getSystemPath(), "fingerprints.txt")

  /** The fingerprints kept at [path]; none when the file is missing and [ignoreMissing]. */
  fun getFingerprints(path: Path, ignoreMissing: Boolean): List<Fingerprint> {
    if (!Files.exists(path) && ignoreMissing) return emptyList()
    return Files.readAllLines(path).filter { it.isNotBlank() }.map { Fingerprint(it.trim()) }
  }
}
