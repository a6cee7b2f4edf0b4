// Stand-in for the host's holder of the running application.
package com.intellij.openapi.application

object ApplicationManager {
  private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application = application ?: synchronized(this) { application ?: Application().also { application = it } }

  @JvmStatic
  fun setApplication(value: Application?) {
    application = value
  }
}
