/*
 * Searches the project's files for a string on behalf of clients and streams each matching line to
 * the client's find session. A search runs as a coroutine on the IO dispatcher under the calling
 * client's context. The coroutine walks the project base directory and reads every regular file
 * line by line. Each matching line is added to the session's usages, and the session is marked
 * finished however the coroutine ends. The map holds the latest job per client, so scheduling
 * again cancels the earlier search. The companion keeps a volatile timestamps array that
 * setTimestamps writes and timestamps() reads.
 */
package com.jetbrains.rdserver.findInProject

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.find.FindModel
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.codeWithMe.model.RdFindUsage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.actions.ActionTimestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.isRegularFile
import kotlin.io.path.readLines

/**
 * Runs the clients' find-in-project searches: one search per client at a time, a new one replaces the previous.
 */
class BackendFindInProjectListener {
  /**
   * Holds at most one job per client, because put replaces the entry and hands back the previous
   * job.
   */
  private val searches = ConcurrentHashMap<ClientId, Job>()

  /** The last search scheduled for [clientId], if any. */
  fun search(clientId: ClientId): Job? = searches[clientId]

  fun scheduleFindUsages(lifetime: Lifetime, session: ClientProjectSession, findModel: FindModel, rdSession: RdFindInProjectSession) {
    // Read on the caller's thread before the launch, so the job is both keyed by and run under the
    // client that asked.
    val clientId = ClientId.current
    val job = lifetime.coroutineScope.launch(Dispatchers.IO + clientId.asContextElement()) {
      try {
        // Without a base path the coroutine returns at once, and the finally block still marks the
        // session finished.
        val root = session.project.basePath?.let { Path.of(it) } ?: return@launch
        // The whole tree is collected and sorted first, so usages arrive in path order; use closes
        // the directory stream.
        val files = Files.walk(root).use { paths -> paths.filter { it.isRegularFile() }.sorted().toList() }
        for (file in files) {
          // Cancellation is checked between files, so a replaced search stops after the file it is
          // reading.
          ensureActive()
          // Files that fail to read, for example on a charset error, are skipped rather than
          // ending the search.
          val lines = runCatching { file.readLines() }.getOrNull() ?: continue
          lines.forEachIndexed { i, line ->
            if (line.contains(findModel.stringToFind, ignoreCase = !findModel.isCaseSensitive)) {
              rdSession.usages.add(RdFindUsage(root.relativize(file).toString(), i + 1, line))
            }
          }
        }
      }
      finally {
        // Runs on normal completion, cancellation or failure alike.
        rdSession.finished.set(true)
      }
    }
    // The job is registered only after the launch, and the previous job is cancelled; the
    // cancelled search's own finally still marks its session finished.
    searches.put(clientId, job)?.cancel()
  }

  companion object {
    @Volatile
    private var timestamps: Array<ActionTimestamp<*>?>? = null

    /** The action timestamps of the search being started, if any. */
    @JvmStatic
    fun timestamps(): Array<ActionTimestamp<*>?>? = timestamps

    @JvmStatic
    fun setTimestamps(value: Array<ActionTimestamp<*>?>) {
      timestamps = value
    }
  }
}
