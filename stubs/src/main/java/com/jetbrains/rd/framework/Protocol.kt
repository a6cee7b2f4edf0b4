// Stand-in for the rd framework's protocol: a named end of one connection.
package com.jetbrains.rd.framework

open class Protocol(override val name: String) : IProtocol
