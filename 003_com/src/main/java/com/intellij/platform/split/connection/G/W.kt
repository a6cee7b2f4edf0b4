package com.intellij.platform.split.connection.G

/** Statistics helpers of a connection; [G] gives the kind of transport a connection descriptor names. */
object W {
  @JvmStatic
  fun G(descriptor: Any): String = descriptor.toString().substringBefore(':', "unknown")
}
