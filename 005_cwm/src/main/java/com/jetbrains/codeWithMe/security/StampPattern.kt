package com.jetbrains.codeWithMe.security

/** A pattern of licence keys: '*' stands for any run of characters, '?' for one character. */
class StampPattern(pattern: String) {
  private val regex = Regex(pattern.split('*').joinToString(".*") { part -> part.split('?').joinToString(".") { Regex.escape(it) } })

  fun matches(licenseKey: String): Boolean = regex.matches(licenseKey)
}
