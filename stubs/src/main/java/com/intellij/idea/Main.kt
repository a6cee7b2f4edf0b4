// Stand-in for the host's launcher: creates the application from the plug-in descriptors on the class path and runs
// the application starter named by the first argument, passing it all the arguments.
package com.intellij.idea

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModernApplicationStarter
import kotlinx.coroutines.runBlocking
import kotlin.system.exitProcess

object Main {
  @JvmStatic
  fun main(args: Array<String>) {
    val arguments = args.toList()
    val id = arguments.firstOrNull()
    if (id == null) {
      System.err.println("usage: Main <starter id> [arguments...]")
      exitProcess(2)
    }
    ApplicationManager.getApplication()
    val starter = ApplicationStarter.findStarter(id)
    if (starter == null) {
      System.err.println("no application starter registered as '$id'")
      exitProcess(2)
    }
    starter.premain(arguments)
    if (starter is ModernApplicationStarter) runBlocking { starter.start(arguments) } else starter.main(arguments)
    exitProcess(0)
  }
}
