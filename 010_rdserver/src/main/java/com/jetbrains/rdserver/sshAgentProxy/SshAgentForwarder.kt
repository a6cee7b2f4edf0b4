/*
 * Serves the SSH agent protocol on a local IPC endpoint, a Unix domain socket or a Windows named
 * pipe, and answers each request by calling the remote SshAgentConnection. The constructor only
 * builds an unstarted daemon thread. start() runs it and suspends until the endpoint is open. The
 * thread accepts one client at a time, reads length-prefixed messages, and writes back one
 * length-prefixed reply per message. Closing the IPC, either directly or when the lifetime
 * terminates, ends the accept loop, after which the thread closes and cleans up the endpoint.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread
import kotlin.io.use

/**
 * Represents an IPC listener which relies on platform-specific classes.
 * Proxy this connection to external listener which is represented by
 * [SshAgentConnection].
 *
 * [SshAgentForwarder] receive incoming messages of the SSH-Agent protocol to the IPC-connection.
 * Forward these messages to the [sshRemoteAgentProxy].
 */
class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: String?
) {
  companion object {
    // encoded string table, split into chunks at class initialization
    private val encodedStrings: Array<String?> = run {
      // Holds 34 entries, the same size as decodedStrings, because both arrays are indexed by the
      // slot that decodeString computes.
      val strings = arrayOfNulls<String>(34)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var position = -1
      var chunkKey = 58
      var secondPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          val mask = when (index % 7) { 0 -> 126; 1 -> 39; 2 -> 56; 3 -> 81; 4 -> 111; 5 -> 53; else -> 31 }
          chars[index] = (chars[index].code xor (chunkKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          // the next chunk length is stored right before the chunk
          chunkLength = data[position].code
          continue
        }
        if (secondPart) break
        data = ""
        dataLength = data.length
        chunkLength = 16
        position = -1
        chunkKey = 37
        secondPart = true
      }
      strings
    }

    // cache of already decoded table entries
    private val decodedStrings = arrayOfNulls<String>(34)

    /**
     * Shared by every instance; errors from the forwarding thread and from message handling are
     * reported here rather than thrown to callers.
     */
    private val logger = Logger.getInstance(SshAgentForwarder::class.java)
    /**
     * Picked once, when the companion initializes, from the current OS; on a system that is
     * neither Unix nor Windows the error makes class initialization fail.
     */
    val ipcFactory: SshAgentIpcFactory = when {
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decodeString(-972277260 - 7299, 972277260 - 15812, 27877660444813L.toInt()))
    }

    // decodes an entry of the string table on first use
    private fun decodeString(index: Int, key: Int, salt: Int): String {
      // The three arguments are folded into a 16-bit slot; a slot that was decoded before is
      // returned from the cache without touching the table again.
      val slot = (index xor salt xor 0x55dd) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val shift = when (chars[0].code and 0xff) {
        0 -> 142; 1 -> 129; 2 -> 52; 3 -> 59; 4 -> 87; 5 -> 79; 6 -> 144; 7 -> 176; 8 -> 198; 9 -> 168
        10 -> 173; 11 -> 226; 12 -> 69; 13 -> 11; 14 -> 123; 15 -> 126; 16 -> 215; 17 -> 26; 18 -> 218; 19 -> 223
        20 -> 236; 21 -> 92; 22 -> 190; 23 -> 107; 24 -> 128; 25 -> 21; 26 -> 133; 27 -> 9; 28 -> 145; 29 -> 233
        30 -> 151; 31 -> 146; 32 -> 165; 33 -> 7; 34 -> 85; 35 -> 157; 36 -> 28; 37 -> 213; 38 -> 132; 39 -> 50
        40 -> 137; 41 -> 247; 42 -> 249; 43 -> 61; 44 -> 93; 45 -> 163; 46 -> 183; 47 -> 199; 48 -> 119; 49 -> 141
        50 -> 42; 51 -> 156; 52 -> 114; 53 -> 205; 54 -> 33; 55 -> 174; 56 -> 62; 57 -> 18; 58 -> 27; 59 -> 32
        60 -> 104; 61 -> 0; 62 -> 91; 63 -> 57; 64 -> 230; 65 -> 17; 66 -> 189; 67 -> 96; 68 -> 124; 69 -> 228
        70 -> 243; 71 -> 89; 72 -> 254; 73 -> 112; 74 -> 148; 75 -> 185; 76 -> 44; 77 -> 39; 78 -> 195; 79 -> 187
        80 -> 6; 81 -> 90; 82 -> 75; 83 -> 80; 84 -> 14; 85 -> 54; 86 -> 237; 87 -> 161; 88 -> 241; 89 -> 41
        90 -> 135; 91 -> 246; 92 -> 219; 93 -> 106; 94 -> 118; 95 -> 77; 96 -> 49; 97 -> 155; 98 -> 113; 99 -> 95
        100 -> 147; 101 -> 239; 102 -> 116; 103 -> 166; 104 -> 22; 105 -> 253; 106 -> 97; 107 -> 103; 108 -> 214; 109 -> 74
        110 -> 55; 111 -> 31; 112 -> 229; 113 -> 100; 114 -> 102; 115 -> 68; 116 -> 193; 117 -> 222; 118 -> 83; 119 -> 108
        120 -> 255; 121 -> 45; 122 -> 177; 123 -> 65; 124 -> 127; 125 -> 175; 126 -> 152; 127 -> 29; 128 -> 251; 129 -> 158
        130 -> 252; 131 -> 221; 132 -> 242; 133 -> 24; 134 -> 134; 135 -> 48; 136 -> 23; 137 -> 138; 138 -> 53; 139 -> 86
        140 -> 4; 141 -> 182; 142 -> 10; 143 -> 179; 144 -> 227; 145 -> 15; 146 -> 34; 147 -> 171; 148 -> 206; 149 -> 140
        150 -> 120; 151 -> 105; 152 -> 217; 153 -> 184; 154 -> 88; 155 -> 84; 156 -> 101; 157 -> 153; 158 -> 35; 159 -> 240
        160 -> 71; 161 -> 245; 162 -> 56; 163 -> 139; 164 -> 164; 165 -> 76; 166 -> 234; 167 -> 159; 168 -> 180; 169 -> 72
        170 -> 194; 171 -> 47; 172 -> 37; 173 -> 232; 174 -> 38; 175 -> 67; 176 -> 82; 177 -> 30; 178 -> 51; 179 -> 16
        180 -> 216; 181 -> 208; 182 -> 66; 183 -> 201; 184 -> 191; 185 -> 224; 186 -> 5; 187 -> 172; 188 -> 143; 189 -> 250
        190 -> 8; 191 -> 244; 192 -> 160; 193 -> 25; 194 -> 60; 195 -> 207; 196 -> 111; 197 -> 197; 198 -> 203; 199 -> 110
        200 -> 73; 201 -> 200; 202 -> 1; 203 -> 136; 204 -> 150; 205 -> 46; 206 -> 162; 207 -> 117; 208 -> 220; 209 -> 131
        210 -> 121; 211 -> 63; 212 -> 167; 213 -> 20; 214 -> 3; 215 -> 78; 216 -> 130; 217 -> 122; 218 -> 202; 219 -> 169
        220 -> 64; 221 -> 125; 222 -> 154; 223 -> 235; 224 -> 248; 225 -> 13; 226 -> 12; 227 -> 204; 228 -> 181; 229 -> 212
        230 -> 43; 231 -> 40; 232 -> 196; 233 -> 70; 234 -> 186; 235 -> 209; 236 -> 98; 237 -> 211; 238 -> 188; 239 -> 2
        240 -> 225; 241 -> 238; 242 -> 94; 243 -> 36; 244 -> 81; 245 -> 115; 246 -> 149; 247 -> 109; 248 -> 231; 249 -> 210
        250 -> 99; 251 -> 19; 252 -> 178; 253 -> 58; 254 -> 170
        else -> 192
      }
      // The two running keys take turns over even and odd positions, and each is updated from the
      // character it just produced, so every output character depends on those before it.
      val mixedKey = key xor salt
      var evenKey = (mixedKey and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }

  /**
   * Created unstarted in init so that start() controls when the IPC is opened.
   */
  private val forwardingThread: Thread


  init {
    val salt = 62356869469590L.toInt()
    // Termination calls close(), which reads the lazy agentIpc; if start() never ran, this first
    // creates the IPC through the factory and then closes it. Failures are logged, not rethrown
    // into the lifetime.
    lifetime.onTermination {
      runCatching { close() }
        .getOrLogException(logger)
    }
    // A daemon thread, so it does not keep the JVM running; anything escaping startForwarding is
    // logged here and ends the thread.
    forwardingThread = thread(start = false, isDaemon = true,
                              name = decodeString(-1760663310 - 59561, -1760663310 - 51578, salt)) {
      try {
        startForwarding()
      }
      catch (ex: Throwable) {
        logger.error(decodeString(786813210 - 25524, 786813210 - 53332, 75141239617700L.toInt()), ex)
      }
    }
  }

  /**
   * Computed on first use, normally when agentIpc is created. The requested key is reused only
   * when the factory reports no existing endpoint for it; otherwise a fresh key is generated, and
   * the same happens when ipcKeyToReuse is null.
   */
  val ipcKey: String by lazy {
    if (ipcKeyToReuse != null && !ipcFactory.exists(ipcKeyToReuse)) {
      ipcKeyToReuse
    }
    else {
      ipcFactory.generateKey()
    }
  }

  /**
   * Creating the IPC forces ipcKey, so the key is fixed from this point on.
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }

  /**
   * Calling this also forces creation of the IPC if nothing has created it yet.
   */
  @TestOnly
  fun getSshAgentIpc(): SshAgentIpc = agentIpc

  /**
   * Runs on forwardingThread. Opening the IPC completes agentStarted, which releases start().
   * Clients are then served one after another until the loop exits, and the finally block always
   * closes and cleans up the endpoint.
   */
  private fun startForwarding() {
    val salt = 114164006247178L.toInt()
    try {
      agentIpc.open()
      agentStarted.complete(Unit)
      logger.info(decodeString(-519430410 - 36898, -519430410 - 10912, salt))
      // The loop stops when the lifetime dies, when the IPC reports it is no longer open, or when
      // a ClosedChannelException reaches the outer catch.
      mainloop@ while (lifetime.isAlive) {
        if (!agentIpc.isOpen) break@mainloop

        try {
          // use closes each client's streams before the next accept, even when handling fails.
          agentIpc.accept().use { agentIpcStreams ->
            logger.info(decodeString(-519430410 - 36899, 519430410 + 24581, salt))
            try {
              processAcceptedIPC(agentIpcStreams)
            }
            catch (ex: ClosedChannelException) {
              // we are closed, exit normally
              throw ex
            }
            catch (ex: Throwable) {
              logger.error(decodeString(-519430410 - 36900, 519430410 + 14213, salt), ex)
            }
          }
        }
        catch (ex: ClosedChannelException) {
          logger.info(decodeString(-519430410 - 36901, 519430410 + 28391, salt) + agentIpc.getKey() +
                      decodeString(-519430410 - 36902, 519430410 + 19923, salt) + ex.message)
          break@mainloop
        }
      }
    }
    catch (ex: IOException) {
      // If open() already succeeded, agentStarted is already complete and this call has no effect,
      // so start() sees only failures that happen before or during open.
      agentStarted.completeExceptionally(ex)
      logger.error(decodeString(-519430410 - 36890, 519430410 + 40286, salt), ex)
    }
    catch (ex: Throwable) {
      agentStarted.completeExceptionally(ex)
      logger.error(decodeString(-519430410 - 36894, 519430410 + 17676, salt), ex)
    }
    finally {
      try {
        agentIpc.close()
      }
      catch (ex: IOException) {
        logger.error(decodeString(-519430410 - 36891, -519430410 - 20115, salt), ex)
      }
      logger.trace(decodeString(-519430410 - 36892, 519430410 + 11410, salt) + agentIpc.getKey())

      // Runs even if close() failed; cleanup errors are only logged as warnings, so the thread
      // still ends normally.
      try {
        agentIpc.cleanup()
      }
      catch (ex: Throwable) {
        logger.warn(decodeString(-519430410 - 36893, 519430410 + 11030, salt) + ex.message)
      }
    }
  }

  /**
   * Each message is a 4-byte big-endian length followed by that many bytes; for example 00 00 00
   * 05 is followed by a 5-byte payload. Messages are handled in order until the client disconnects
   * or an error occurs.
   */
  private fun processAcceptedIPC(streams: SshAgentIpc.Streams) {
    val salt = 33092915329744L.toInt()
    DataInputStream(streams.getInputStream()).use { incomingMessagesStream ->
      DataOutputStream(streams.getOutputStream()).use { outcomingMessagesStream ->
        while (true) {
          try {
            val dataLength = incomingMessagesStream.readInt()
            if (logger.isTraceEnabled) {
              logger.trace(decodeString(192279690 + 14995, 192279690 + 24140, salt) + dataLength)
            }
            val incomingMessageBytes = incomingMessagesStream.readNBytes(dataLength)
            DataInputStream(incomingMessageBytes.inputStream()).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, outcomingMessagesStream)
            }
          }
          catch (_: EOFException) {
            logger.info(decodeString(192279690 + 14994, 192279690 + 15762, salt))
            break
          }
          catch (ex: ClosedChannelException) {
            // Passed on to startForwarding, which stops accepting clients.
            logger.info(decodeString(192279690 + 14997, -192279690 - 25719, salt))
            throw ex
          }
          catch (ex: Throwable) {
            // Any other failure, including one thrown by sign(), ends only this client's
            // connection.
            logger.error(decodeString(192279690 + 14996, 192279690 + 10628, salt), ex)
            break
          }
        }
      }
    }
  }

  /**
   * The first byte selects the command. The reply is built in a buffer so that its total length is
   * known and can be written before the bytes.
   */
  private fun processIncomingMessage(incomingMessageStream: DataInputStream,
                                     dataOutputStream: DataOutputStream) {
    val salt = 2379645485884L.toInt()
    val command = incomingMessageStream.readByte()
    val byteArrayOutputStream = ByteArrayOutputStream()
    val responseStream = DataOutputStream(byteArrayOutputStream)

    when (command) {
      SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES.value -> {
        logger.trace { decodeString(233566740 + 58595, -233566740 - 55955, salt) }
        // If the remote lookup fails, the client gets an answer listing zero identities instead of
        // a failure reply.
        val identities = runCatching {
          sshRemoteAgentProxy.requestIdentities(
            RequestIdentitiesArg(
                                agentIpc.requesterProcessInfo))
        }
          .getOrElse { ex ->
            logger.warn(decodeString(233566740 + 58594, 233697810 - 63399, salt), ex)
            listOf()
          }
        logger.trace { decodeString(233566740 + 58597, -233566740 - 47130, salt) }

        with(responseStream) {
          // Layout: answer byte, identity count, then for each identity a length-prefixed key and
          // a length-prefixed comment. One identity with a 51-byte key and a 7-byte comment gives
          // 1+4+4+51+4+7 = 71 bytes.
          writeByte(SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
          writeInt(identities.size)
          identities.forEach { identity ->
            val (key, comment) = identity
            writeInt(key.size)
            write(key)
            writeInt(comment.size)
            write(comment)
          }
        }
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST.value -> {
        logger.trace { decodeString(233566740 + 58596, 233566740 + 61302, salt) }
        // Reads the key blob and then the data to sign, each prefixed by a 4-byte length, followed
        // by 4 bytes of flags; toUInt keeps the same bits.
        val keyBlob = incomingMessageStream.readNBytes(incomingMessageStream.readInt())
        val message = incomingMessageStream.readNBytes(incomingMessageStream.readInt())
        val flags = incomingMessageStream.readInt()
        // Exceptions from sign() are not caught here, so no reply is written for this message.
        val result = sshRemoteAgentProxy.sign(
          SignRequestArg(
            keyBlob, message, flags.toUInt(), agentIpc.requesterProcessInfo, null,
          ))

        logger.trace { decodeString(233566740 + 58599, 233566740 + 61092, salt) }

        when (result) {
          is SuccessSignRequestResult -> {
            logger.trace { decodeString(233566740 + 58598, -233566740 - 45636, salt) }
            val signature = result.signature
            with(responseStream) {
              writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
              writeInt(signature.size)
              write(signature)
            }
          }
          is FailureSignRequestResult -> {
            logger.trace { decodeString(233566740 + 58601, 233566740 + 49283, salt) }
            responseStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
          }
        }
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION.value -> {
        logger.trace { decodeString(233566740 + 58593, 233566740 + 51247, salt) }
        // extension-type is encoded to string
        val extensionType = incomingMessageStream.readUTF()
        logger.trace { decodeString(233566740 + 58592, -233566740 - 39664, salt) + extensionType }

        // extensions are not supported, answer with a failure
        responseStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
      }
      else -> {
        // Nothing is written for unknown commands, so the client receives a frame whose length is
        // 0 and which has no payload.
        logger.trace { decodeString(233566740 + 58600, 233566740 + 61287, salt) + command }
      }
    }

    // For a failure reply this writes 00 00 00 01 and then the single failure byte.
    with(dataOutputStream) {
      // this is necessary to set the size of the message buffer
      val responseData = byteArrayOutputStream.toByteArray()
      writeInt(responseData.size)
      write(responseData)
    }
  }

  /**
   * Declared after init, but it is set before the thread can run, because the thread only starts
   * in start().
   */
  private val agentStarted = CompletableDeferred<Unit>()

  suspend fun start() {
    // This rejects a call while the thread is running. A call after the thread has finished passes
    // this check but fails in Thread.start, because a thread cannot be started twice.
    require(!forwardingThread.isAlive) { decodeString(1923583320 + 15746, -1923583320 - 15926, 80768783589145L.toInt()) }
    // After starting, the caller suspends on agentStarted until open() succeeds, and resumes with
    // the exception if open() or anything before it fails.
    forwardingThread.start()

    // try waiting for agent started
    agentStarted.await()
  }

  /**
   * Returns after the thread ends or after timeoutMs; as with Thread.join, 0 waits without a
   * limit.
   */
  fun waitFor(timeoutMs: Long) {
    forwardingThread.join(timeoutMs)
  }

  /**
   * Remains true while clients are being served and becomes false once cleanup in startForwarding
   * is done.
   */
  val isAlive: Boolean get() = forwardingThread.isAlive

  /**
   * Closing the IPC from another thread is what lets the forwarding loop exit and run its cleanup.
   */
  @Throws(IOException::class)
  fun close() {
    agentIpc.close()
  }
}
