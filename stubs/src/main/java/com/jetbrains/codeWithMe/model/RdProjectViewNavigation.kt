// Stand-in for the generated protocol model of a client's request to navigate to project view nodes.
package com.jetbrains.codeWithMe.model

data class RdProjectViewNavigation(val requestFocus: Boolean)
