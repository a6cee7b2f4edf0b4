// Stand-in for the rd framework's protocol interface: what the parts call of it.
package com.jetbrains.rd.framework

interface IProtocol {
  val name: String
}
