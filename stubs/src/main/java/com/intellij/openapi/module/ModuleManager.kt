// Stand-in for the host's module manager: the loaded and the unloaded modules of one project.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

open class ModuleManager(val project: Project) {
  private val loaded = CopyOnWriteArrayList<Module>()
  private val unloaded = CopyOnWriteArrayList<UnloadedModuleDescription>()

  val modules: Array<Module> get() = loaded.toTypedArray()

  val unloadedModuleDescriptions: List<UnloadedModuleDescription> get() = unloaded.toList()

  fun addModule(module: Module) {
    loaded.addIfAbsent(module)
  }

  fun disposeModule(module: Module) {
    loaded.remove(module)
  }

  fun addUnloadedModule(description: UnloadedModuleDescription) {
    unloaded.addIfAbsent(description)
  }

  fun getUnloadedModuleDescription(name: String): UnloadedModuleDescription? = unloaded.firstOrNull { it.name == name }

  companion object {
    /**
     * Kept apart from the project's services, unlike the host, where the module manager is a
     * project service.
     */
    private val managers: MutableMap<Project, ModuleManager> = java.util.Collections.synchronizedMap(java.util.WeakHashMap())

    /** The project's module manager, one per project. */
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = managers.getOrPut(project) { ModuleManager(project) }
  }
}
