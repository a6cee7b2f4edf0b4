// Stand-in for the host's navigatable: something the user can be taken to.
package com.intellij.pom

interface Navigatable {
  fun navigate(requestFocus: Boolean)
}
