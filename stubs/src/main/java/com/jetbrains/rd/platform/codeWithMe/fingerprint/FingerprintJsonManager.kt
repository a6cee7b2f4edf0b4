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

  /** The file of this client's log folder that keeps its sessions' fingerprints. */
  fun getSessionsFilePath(): Path = Path.of(PathManager.getLogPath(), SESSIONS_JSON)

  /** Adds [fingerprint] to this client's sessions file, once. */
  fun writeSessionFingerprint(fingerprint: com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint) {
    val path = getSessionsFilePath()
    val known = getFingerprints(path, true).map { it.fingerprint }
    if (fingerprint.fingerprint in known) return
    Files.createDirectories(path.parent)
    Files.write(path, known + fingerprint.fingerprint)
  }

  fun getProjectFingerprintFilePath(): Path = Path.of(PathManager.getSystemPath(), "fingerprints.txt")

  /** The fingerprints kept at [path]; none when the file is missing and [ignoreMissing]. */
  fun getFingerprints(path: Path, ignoreMissing: Boolean): List<Fingerprint> {
    if (!Files.exists(path) && ignoreMissing) return emptyList()
    return Files.readAllLines(path).filter { it.isNotBlank() }.map { Fingerprint(it.trim()) }
  }
}
