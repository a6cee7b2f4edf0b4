package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.idea.AppMode
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class UnattendedHostProjectListenerForStatus : ProjectActivity {
  override suspend fun execute(project: Project) {
    val helper = UnattendedHostRecentTrackingHelper
    // Start tracking only when no forwarded port data exists yet and this is a remote dev host
    if (helper.getForwardedPorts() == null && AppMode.isRemoteDevHost()) {
      helper.projectRecentTrackingLoop(project)
    }
  }
}
