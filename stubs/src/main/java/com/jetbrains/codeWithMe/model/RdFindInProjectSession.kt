// Stand-in for the generated protocol model of one client's find-in-project session: the usages found, and whether
// the search has finished.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList

data class RdFindUsage(val path: String, val line: Int, val text: String)

class RdFindInProjectSession {
  val usages: ViewableList<RdFindUsage> = ViewableList()
  val finished: IProperty<Boolean> = Property(false)
}
