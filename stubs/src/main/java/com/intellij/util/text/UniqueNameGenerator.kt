// Stand-in for the host's unique name generator: a name not given before, by appending a number when needed.
package com.intellij.util.text

class UniqueNameGenerator {
  private val used = HashSet<String>()

  fun generateUniqueName(name: String): String {
    var candidate = name
    var i = 2
    while (!used.add(candidate)) candidate = name + i++
    return candidate
  }
}
