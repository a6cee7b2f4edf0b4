// Stand-in for the host's dumb mode (indexing) of a project: while indexing, only dumb-aware things may run.
package com.intellij.openapi.project

import java.util.Collections
import java.util.WeakHashMap

/** Marks a thing that works while the project is indexing. */
interface DumbAware

open class DumbService(val project: Project) {
  @Volatile
  var isDumb: Boolean = false

  fun isUsableInCurrentContext(o: Any): Boolean = !isDumb || o is DumbAware

  companion object {
    private val services: MutableMap<Project, DumbService> = Collections.synchronizedMap(WeakHashMap())

    @JvmStatic
    fun getInstance(project: Project): DumbService = services.getOrPut(project) { DumbService(project) }
  }
}
