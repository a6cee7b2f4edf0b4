// Stand-in for the host's default starter: it opens the project folder that the arguments name.
package com.intellij.idea

import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Files
import java.nio.file.Path

open class IdeStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val folder = args.map { Path.of(it) }.firstOrNull { Files.isDirectory(it) }
    if (folder == null) {
      println("no project folder among $args")
      return
    }
    val project = ProjectManager.openProject(folder)
    println("opened project '${project.name}' at ${project.basePath}")
  }
}
