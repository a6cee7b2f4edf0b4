// Stand-in for the platform's shared rd constants.
package com.jetbrains.rd.platform

object RdConstants {
  /** Characters a user name shown to other clients may not hold: control and line-breaking characters. */
  @JvmField
  val notAllowedNameCharactersRegex: Regex = Regex("[\\p{Cntrl}\\u2028\\u2029]")
}
