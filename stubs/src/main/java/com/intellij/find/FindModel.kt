// Stand-in for the host's find model: what to search for and how.
package com.intellij.find

class FindModel {
  var stringToFind: String = ""
  var isCaseSensitive: Boolean = false
  var fileFilter: String? = null
}
