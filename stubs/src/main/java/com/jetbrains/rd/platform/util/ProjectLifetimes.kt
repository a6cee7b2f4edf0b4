// Stand-in for the platform's lifetime of a project: alive while the project is open.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.WeakHashMap

private val projectLifetimes = WeakHashMap<Project, LifetimeDefinition>()

fun Project.getLifetime(): Lifetime = synchronized(projectLifetimes) {
  projectLifetimes.getOrPut(this) { LifetimeDefinition().also { if (isDisposed) it.terminate() } }
}

/** Ends the project's lifetime (the host does so when the project closes). */
fun Project.terminateLifetime() {
  synchronized(projectLifetimes) { projectLifetimes.remove(this) }?.terminate()
}
