// Stand-in for the rd framework's printToString: a value as text for logs.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = when (this) {
  null -> "<null>"
  is ByteArray -> "byte[$size]"
  else -> toString()
}
