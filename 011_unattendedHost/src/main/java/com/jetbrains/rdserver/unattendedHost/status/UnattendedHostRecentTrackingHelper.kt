package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.openapi.project.Project
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.minutes

/** Keeps the projects opened on this host as recent, with the time each was last seen open. */
object UnattendedHostRecentTrackingHelper {
  private val trackingInterval = 1.minutes

  val recentProjects: MutableMap<String, Long> = ConcurrentHashMap()

  fun getForwardedPorts(): Any? = null

  /** Marks [project] as recent, again each interval, for as long as it stays open. */
  suspend fun projectRecentTrackingLoop(project: Project) {
    val path = project.basePath ?: return
    while (!project.isDisposed) {
      recentProjects[path] = System.currentTimeMillis()
      delay(trackingInterval)
    }
  }
}
