// Stand-in for the host's project: an opened folder and the container of its project services.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager
import kotlinx.coroutines.cancel

open class Project(val basePath: String?, val name: String) : ComponentManager("com.intellij.projectService") {
  @Volatile
  var isDisposed: Boolean = false
    private set

  /** Closes the project: its scope, and the project activities running in it, end. */
  fun dispose() {
    isDisposed = true
    coroutineScope.cancel()
  }

  override fun toString(): String = "Project(name=$name, basePath=$basePath)"
}
