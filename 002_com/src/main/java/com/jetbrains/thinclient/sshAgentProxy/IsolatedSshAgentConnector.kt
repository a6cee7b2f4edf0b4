package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.File
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/**
 * An ssh-agent of the client's own, holding only the keys added to it: started on first use on a socket in a
 * temporary folder, its keys managed with ssh-add.
 */
class IsolatedSshAgentConnector private constructor(private val askPass: AskPassSupport, private val binaries: () -> File) : Connector {
  /** How ssh-add asks for a key's passphrase: the environment it runs with. */
  class AskPassSupport(val environment: Map<String, String>)

  private var agent: Process? = null
  private var socket: Path? = null

  override fun getName(): String = "isolated-ssh-agent"

  override fun isAvailable(): Boolean = agent?.isAlive == true

  @Synchronized
  private fun socket(): Path {
    if (agent?.isAlive == true) return socket!!
    val path = Files.createTempDirectory("ssh-agent").resolve("agent.sock")
    val process = ProcessBuilder(File(binaries(), "ssh-agent").path, "-D", "-a", path.toString()).redirectErrorStream(true).start()
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
    while (!Files.exists(path)) {
      if (!process.isAlive || System.nanoTime() > deadline) throw AgentProxyException("ssh-agent did not start")
      Thread.sleep(20)
    }
    agent = process
    socket = path
    return path
  }

  private fun sshAdd(vararg args: String) {
    val command = listOf(File(binaries(), "ssh-add").path) + args
    val builder = ProcessBuilder(command).redirectErrorStream(true)
    builder.environment()["SSH_AUTH_SOCK"] = socket().toString()
    builder.environment().putAll(askPass.environment)
    val process = builder.start()
    val output = process.inputStream.bufferedReader().readText()
    if (process.waitFor() != 0) throw AgentProxyException("ssh-add ${args.joinToString(" ")} failed: ${output.trim()}")
  }

  fun clearKeys() = sshAdd("-D")

  fun addSshKey(key: File) = sshAdd(key.path)

  /** Sends [buffer]'s request to the agent and puts its answer into [buffer]. */
  override fun query(buffer: Buffer) {
    SocketChannel.open(UnixDomainSocketAddress.of(socket())).use { channel ->
      channel.write(ByteBuffer.wrap(buffer.buffer, 0, buffer.length))
      buffer.rewind()
      readFully(channel, buffer.buffer, 4)
      val length = buffer.int
      if (length <= 0 || length > MAX_ANSWER) throw AgentProxyException("bad answer length $length")
      buffer.rewind()
      buffer.checkFreeSize(length)
      readFully(channel, buffer.buffer, length)
    }
  }

  private fun readFully(channel: SocketChannel, target: ByteArray, length: Int) {
    val bytes = ByteBuffer.wrap(target, 0, length)
    while (bytes.hasRemaining()) if (channel.read(bytes) < 0) throw AgentProxyException("the agent closed the connection")
  }

  companion object {
    private const val MAX_ANSWER = 256 * 1024

    /** ssh-add without a passphrase prompt: keys that need one are refused. */
    fun createIdeaAskPassSupport(): AskPassSupport = AskPassSupport(mapOf("SSH_ASKPASS_REQUIRE" to "never"))

    fun createConnector(askPass: AskPassSupport, binaries: () -> File): IsolatedSshAgentConnector = IsolatedSshAgentConnector(askPass, binaries)
  }
}
