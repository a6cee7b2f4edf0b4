// Stand-in for the host's background progress: runs the action; this headless host shows the title in the log.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean, action: suspend CoroutineScope.() -> T): T {
  System.err.println("[${project.name}] $title")
  return coroutineScope { action() }
}
