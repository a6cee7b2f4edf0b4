package com.jetbrains.thinclient.settings.fileBasedSync

import com.intellij.openapi.application.PathManager
import com.jetbrains.rd.platform.codeWithMe.settings.fileBasedSync.FileBasedSettingsSyncApi
import java.nio.file.Files
import kotlinx.coroutines.flow.FlowCollector

/** Applies each settings file the host sends to the client's config folder: written, or deleted when it has no content. */
internal val settingsFileUpdatesCollector: FlowCollector<FileBasedSettingsSyncApi.SettingsFileUpdate> = FlowCollector { update ->
  val configDir = PathManager.getConfigDir().normalize()
  val file = configDir.resolve(update.relativePath).normalize()
  require(file.startsWith(configDir)) { "settings file outside the config folder: ${update.relativePath}" }
  val content = update.content
  if (content == null) {
    Files.deleteIfExists(file)
  }
  else {
    Files.createDirectories(file.parent)
    Files.write(file, content)
  }
}
