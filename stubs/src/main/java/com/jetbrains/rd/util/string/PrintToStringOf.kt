// Stand-in for the rd framework's printToString in call form.
package com.jetbrains.rd.util.string

fun printToString(value: Any?): String = value.printToString()
