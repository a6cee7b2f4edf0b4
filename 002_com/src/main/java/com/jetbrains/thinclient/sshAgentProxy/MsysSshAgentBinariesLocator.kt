package com.jetbrains.thinclient.sshAgentProxy

import java.nio.file.Files
import java.nio.file.Path

/** Finds the folder of the ssh-agent and ssh-add programs: the first folder on the PATH that has ssh-agent. */
object MsysSshAgentBinariesLocator {
  fun getMsysSshAgentDirectory(): Path {
    val names = listOf("ssh-agent", "ssh-agent.exe")
    return System.getenv("PATH").orEmpty().split(java.io.File.pathSeparatorChar).filter { it.isNotBlank() }.map { Path.of(it) }
             .firstOrNull { dir -> names.any { Files.isExecutable(dir.resolve(it)) } }
           ?: throw IllegalStateException("no ssh-agent on the PATH")
  }
}
