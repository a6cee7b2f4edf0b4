// Stand-in for the host's project manager: opening a folder creates the project, the project services that the
// descriptors register, and runs the registered project activities.
package com.intellij.openapi.project

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.launch
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

object ProjectManager {
  private inline fun runLogged(what: String, action: () -> Unit) {
    try {
      action()
    }
    catch (e: Throwable) {
      System.err.println("$what failed: $e")
    }
  }

  private val projects = CopyOnWriteArrayList<Project>()

  @JvmStatic
  fun getInstance(): ProjectManager = this

  val openProjects: Array<Project> get() = projects.toTypedArray()

  /** The project that holds the default settings of new projects. */
  val defaultProject: Project by lazy { Project(null, "Default") }

  suspend fun openProject(folder: Path): Project {
    val path = folder.toAbsolutePath().normalize()
    val project = Project(path.toString(), path.fileName?.toString() ?: path.toString())
    projects.add(project)
    // as the host does, a failing service or activity is logged and the others go on
    // (a per-client service is not served here: each client's project session makes its own)
    for (declared in PluginDescriptors.extensions("com.intellij.projectService")) {
      val type = declared["serviceInterface"] ?: declared["serviceImplementation"]!!
      runLogged("project service $type") { project.getService(Class.forName(type)) }
    }
    // project activities run after the opening, in the project's scope
    for (declared in PluginDescriptors.extensions("com.intellij.postStartupActivity")) {
      val type = declared["implementation"]!!
      project.coroutineScope.launch {
        runLogged("project activity $type") { (project.instantiate(Class.forName(type)) as ProjectActivity).execute(project) }
      }
    }
    return project
  }
}
