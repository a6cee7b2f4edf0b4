// Stand-in for the host's names of the places actions are shown in.
package com.intellij.openapi.actionSystem

object ActionPlaces {
  const val MAIN_TOOLBAR: String = "MainToolbar"
  const val UNKNOWN: String = "unknown"
}
