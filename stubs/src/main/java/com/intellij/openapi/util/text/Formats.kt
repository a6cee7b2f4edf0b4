// Stand-in for the host's text formats of durations.
package com.intellij.openapi.util.text

object Formats {
  @JvmStatic
  fun formatDuration(millis: Long): String {
    val seconds = millis / 1000
    return when {
      millis < 1000 -> "$millis ms"
      seconds < 60 -> "$seconds s ${millis % 1000} ms"
      else -> "${seconds / 60} m ${seconds % 60} s"
    }
  }

  @JvmStatic
  fun formatDuration(duration: java.time.Duration): String = formatDuration(duration.toMillis())
}
