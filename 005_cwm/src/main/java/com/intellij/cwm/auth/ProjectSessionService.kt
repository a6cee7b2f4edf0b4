package com.intellij.cwm.auth

import com.intellij.openapi.project.Project

/** The project's service of the shared session, reached through [ServiceAccessor]. */
class ProjectSessionService(project: Project)
