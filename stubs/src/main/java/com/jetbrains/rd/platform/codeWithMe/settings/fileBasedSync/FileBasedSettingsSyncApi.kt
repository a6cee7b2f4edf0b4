// Stand-in for the remote-development platform's sync of settings files between a client and its host.
package com.jetbrains.rd.platform.codeWithMe.settings.fileBasedSync

import kotlinx.coroutines.flow.Flow

interface FileBasedSettingsSyncApi {
  /** One settings file changed on the other side: its path relative to the config folder, and its content (null: deleted). */
  class SettingsFileUpdate(val relativePath: String, val content: ByteArray?)

  fun getSettingsFileUpdates(): Flow<SettingsFileUpdate>

  suspend fun hasInitialSyncCompletedBefore(): Boolean

  /** Backs up the current settings; the backup's location, or null when there was nothing to back up. */
  suspend fun createSettingsBackup(): String?
}
