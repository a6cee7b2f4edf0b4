// Stand-in for the host's processor of external command lines: it opens the folders that the arguments name.
package com.intellij.ide

import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.nio.file.Files
import java.nio.file.Path

object CommandLineProcessor {
  class Result(val future: Deferred<CliResult>)

  @JvmStatic
  fun processExternalCommandLine(args: List<String>, currentDirectory: String?): Result =
    Result(CoroutineScope(Dispatchers.Default).async {
      val folders = args.map { (currentDirectory?.let { dir -> Path.of(dir) }?.resolve(it) ?: Path.of(it)) }.filter { Files.isDirectory(it) }
      if (folders.isEmpty()) return@async CliResult(1, "nothing to open in $args")
      folders.forEach { ProjectManager.openProject(it) }
      CliResult.OK
    })
}
