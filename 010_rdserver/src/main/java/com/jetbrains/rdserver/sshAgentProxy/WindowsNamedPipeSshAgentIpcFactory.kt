/*
 * Provides SSH agent endpoints as Windows named pipes called through the JNA Kernel32 binding.
 * There is no server object: open only sets a flag. Each accept creates a new pipe instance and
 * blocks in ConnectNamedPipe until a client connects. The connected handle is wrapped in streams
 * that call ReadFile and WriteFile. close clears the flag and connects a throwaway client. That
 * unblocks a waiting accept, which then sees the flag cleared, closes its handle and throws
 * ClosedChannelException. accept should not be called before open or after close.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.channels.ClosedChannelException
import java.util.UUID

/**
 * Agent endpoints as Windows named pipes.
 */
class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = File(key).exists()

  /**
   * Yields a name like \\.\pipe\ssh-agent-<uuid>, made unique by the random UUID.
   */
  override fun generateKey(): String = "\\\\.\\pipe\\ssh-agent-${UUID.randomUUID()}"

  override fun create(key: String): SshAgentIpc = WindowsNamedPipeAgentIpc(key)
}

private class WindowsNamedPipeAgentIpc(key: String) : SshAgentIpc(key) {
  /**
   * Volatile, so a close on one thread is seen by an accept blocked on another.
   */
  @Volatile
  private var open = false

  override val isOpen: Boolean get() = open

  override fun open() {
    open = true
  }

  override fun accept(): Streams {
    if (!open) throw ClosedChannelException()
    val kernel = Kernel32.INSTANCE
    // A new instance per call, with unlimited instances allowed, so several clients can be
    // connected at once. The pipe is in byte mode with blocking waits and 64 KiB buffers in each
    // direction.
    val pipe = kernel.CreateNamedPipe(getKey(), WinBase.PIPE_ACCESS_DUPLEX,
                                      WinBase.PIPE_TYPE_BYTE or WinBase.PIPE_READMODE_BYTE or WinBase.PIPE_WAIT,
                                      WinBase.PIPE_UNLIMITED_INSTANCES, BUFFER_SIZE, BUFFER_SIZE, 0, null)
    if (pipe == null || pipe == WinBase.INVALID_HANDLE_VALUE) throw IOException("cannot create pipe ${getKey()}: error ${kernel.GetLastError()}")
    // ERROR_PIPE_CONNECTED means a client connected between the create and the connect, which
    // counts as success.
    if (!kernel.ConnectNamedPipe(pipe, null) && kernel.GetLastError() != WinError.ERROR_PIPE_CONNECTED) {
      kernel.CloseHandle(pipe)
      throw IOException("cannot connect pipe ${getKey()}: error ${kernel.GetLastError()}")
    }
    // This is where the throwaway connection from close lands.
    if (!open) {
      kernel.CloseHandle(pipe)
      throw ClosedChannelException()
    }
    return PipeStreams(pipe)
  }

  override fun close() {
    // Repeated calls do nothing after the first.
    if (!open) return
    open = false
    // a waiting accept() returns once a client connects: connect one, so that it sees the pipe closed
    runCatching { RandomAccessFile(getKey(), "rw").close() }
  }

  /**
   * There is nothing on disk to remove for a named pipe.
   */
  override fun cleanup() {}

  private class PipeStreams(private val pipe: WinNT.HANDLE) : Streams {
    private val input = object : InputStream() {
      override fun read(): Int {
        // Delegates to the array read, and masks the byte so that 0xFF returns 255, not -1.
        val one = ByteArray(1)
        return if (read(one, 0, 1) < 0) -1 else one[0].toInt() and 0xff
      }

      override fun read(b: ByteArray, off: Int, len: Int): Int {
        // A zero-length request returns 0 without calling ReadFile, as InputStream requires.
        if (len == 0) return 0
        val buffer = ByteArray(len)
        val read = IntByReference()
        // A failed read or a read of zero bytes is reported as end of stream. ReadFile fills from
        // index 0, so the data is copied to off afterwards.
        if (!Kernel32.INSTANCE.ReadFile(pipe, buffer, len, read, null) || read.value == 0) return -1
        System.arraycopy(buffer, 0, b, off, read.value)
        return read.value
      }
    }

    private val output = object : OutputStream() {
      // Sends the single byte through the array write.
      override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

      override fun write(b: ByteArray, off: Int, len: Int) {
        val written = IntByReference()
        // The copy is needed because WriteFile takes the array from its start: off 10 and len 4
        // sends bytes 10 to 13.
        if (!Kernel32.INSTANCE.WriteFile(pipe, b.copyOfRange(off, off + len), len, written, null)) {
          throw IOException("cannot write to pipe: error ${Kernel32.INSTANCE.GetLastError()}")
        }
      }
    }

    override fun getInputStream(): InputStream = input
    override fun getOutputStream(): OutputStream = output

    override fun close() {
      // Flushes first so the client can read everything written before the pipe is disconnected
      // and the handle closed.
      Kernel32.INSTANCE.FlushFileBuffers(pipe)
      Kernel32.INSTANCE.DisconnectNamedPipe(pipe)
      Kernel32.INSTANCE.CloseHandle(pipe)
    }
  }

  companion object {
    /**
     * 65536 bytes, used for both the input and the output buffer of each pipe instance.
     */
    private const val BUFFER_SIZE = 64 * 1024
  }
}
