// Stand-in for the host's module: a named part of a project, with its module file and content roots.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class Module(val project: Project, val name: String, val moduleFilePath: String, val contentRoots: List<VirtualFile>) {
  override fun toString(): String = "Module($name)"
}

/** A module of the project that is not loaded: known by name and content roots only. */
open class UnloadedModuleDescription(val name: String, val contentRoots: List<VirtualFile>)
