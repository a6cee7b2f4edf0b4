// Stand-in for the host's project manager: opening a folder creates the project, the project services that the
// descriptors register, and runs the registered project activities.
package com.intellij.openapi.project

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.startup.ProjectActivity
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

object ProjectManager {
  private val projects = CopyOnWriteArrayList<Project>()

  @JvmStatic
  fun getInstance(): ProjectManager = this

  val openProjects: Array<Project> get() = projects.toTypedArray()

  suspend fun openProject(folder: Path): Project {
    val path = folder.toAbsolutePath().normalize()
    val project = Project(path.toString(), path.fileName?.toString() ?: path.toString())
    projects.add(project)
    for (declared in PluginDescriptors.extensions("com.intellij.projectService")) {
      val type = declared["serviceInterface"] ?: declared["serviceImplementation"]!!
      project.getService(Class.forName(type))
    }
    for (declared in PluginDescriptors.extensions("com.intellij.postStartupActivity")) {
      (project.instantiate(Class.forName(declared["implementation"]!!)) as ProjectActivity).execute(project)
    }
    return project
  }
}
