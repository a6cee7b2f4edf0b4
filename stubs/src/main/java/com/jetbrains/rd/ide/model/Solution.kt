// Stand-in for the generated protocol model of the solution: the root model of one project shared with a client.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class Solution(val name: String) {
  /** Whether the client has been told the project is ready. */
  val isLoaded: IProperty<Boolean> = Property(false)
}
