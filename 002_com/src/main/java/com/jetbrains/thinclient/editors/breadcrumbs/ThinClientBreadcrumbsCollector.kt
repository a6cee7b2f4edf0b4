package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.userData
import com.jetbrains.rd.util.lifetime.Lifetime

internal var Editor.crumbLifetime: Lifetime by userData()

/** Collects the breadcrumbs the backend computes for an editor. */
class ThinClientBreadcrumbsCollector {
    /** One crumb of the backend's list, in the project it belongs to. */
    class RdCrumb(val project: Project)
}
