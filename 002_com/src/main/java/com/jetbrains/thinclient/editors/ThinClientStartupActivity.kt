package com.jetbrains.thinclient.editors

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/** When a project opens on the client, tells the user if the client's settings were imported from another installation. */
internal class ThinClientStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        ThinClientStartupActivityExecute3(project, this).run()
    }

    fun notifyAboutImportedConfigs(project: Project) {
        if (!ConfigImportHelper.isConfigImported()) return
        Notification("ThinClient", "Settings imported", "The client settings were imported from a previous installation",
                     NotificationType.INFORMATION).notify(project)
    }
}
