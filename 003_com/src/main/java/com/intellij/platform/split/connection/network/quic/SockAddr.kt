package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A socket address in native memory, in the C sockaddr layout quiche reads. */
internal class SockAddrI(val quicheSockAddr: Pointer, private val length: Int) {
  val nativeSize: NativeSize get() = NativeSize(length.toLong())

  fun size(): Int = length
}

private const val AF_INET: Short = 2
private const val AF_INET6: Short = 10

/** This address as a sockaddr_in (IPv4) or sockaddr_in6 (IPv6). */
internal fun InetSocketAddress.getQuicheSockAddr(): SockAddrI {
  val ip = address.address
  val ipv4 = address is Inet4Address
  val length = if (ipv4) 16 else 28
  val bytes = ByteBuffer.allocate(length)
  bytes.order(ByteOrder.nativeOrder()).putShort(if (ipv4) AF_INET else AF_INET6)
  bytes.order(ByteOrder.BIG_ENDIAN).putShort(port.toShort())
  if (!ipv4) bytes.putInt(0)
  bytes.put(ip)
  val memory = Memory(length.toLong())
  memory.write(0, bytes.array(), 0, length)
  return SockAddrI(memory, length)
}
