// Stand-in for the remote-development platform's project ids: the id a client knows an open project by.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.ide.model.RdProjectId

val Project.rdProjectId: RdProjectId get() = RdProjectId(basePath ?: name)

fun RdProjectId.toProject(): Project? = ProjectManager.openProjects.firstOrNull { it.rdProjectId == this }
