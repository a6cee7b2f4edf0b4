// Stand-in for the rd framework's lifetime status helpers, which the parts import as top-level names.
package com.jetbrains.rd.util.lifetime

val Lifetime.isAlive: Boolean get() = this.isAlive

val Lifetime.isNotAlive: Boolean get() = !this.isAlive
