/*
 * Opens a remote thin-client session and keeps it open until the caller is cancelled. runSession
 * either starts a full session or only runs the caller's action. A full session resolves a product
 * descriptor and builds backend plugin entries whose enabled state is read live from the host. It
 * then opens a client through a factory, which calls back with a string; the URL for the client is
 * read from the connection certificate. While the session lives, application user data holds the
 * session id, and terminating the lifetime clears it. Log messages are decoded once per slot and
 * cached.
 */
package com.jetbrains.thinclient.connect

import com.intellij.ide.remote.proxy.B
import com.intellij.ide.remote.proxy.PluginHost as I
import com.intellij.ide.remote.proxy.LicensingSession as a
import com.intellij.ide.c.q
import com.intellij.ide.license.ProjectEntry as H
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.platform.split.connection.G.n
import com.intellij.platform.split.connection.G.x
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.codeWithMe.model.t
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connect.certificates.CertificateHashing
import com.jetbrains.thinclient.connect.errors.UnsupportedProductException
import com.jetbrains.thinclient.ui.DisconnectHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.CompletableFuture
import java.util.function.Function
import kotlin.coroutines.coroutineContext

object ThinClientSessions {

  /**
   * Built once when the object initializes. decodeString reads from it by slot, so its size must
   * cover every slot decodeString computes.
   */
  private val encodedStrings: Array<String?> = decodeStringTable()
  /**
   * Per-slot cache of decoded messages, filled lazily. Once a slot is filled, later calls return
   * the stored interned string.
   */
  private val decodedStrings = arrayOfNulls<String>(12)

  private val LOG = logger<ThinClientSessions>()

  // Never returns normally: the session lives until the caller is cancelled.
  suspend fun runSession(connection: ClientSession, action: suspend CoroutineScope.() -> Unit): Nothing {
    // When this check is true, startSession takes over and never returns, so the coroutineScope
    // below runs only on the other branch.
    if (connection.sessionInfo.c()) {
      startSession(connection, action)
    }
    // Without a full session the action still runs in its own scope. awaitCancellation then keeps
    // the call suspended until the caller is cancelled, matching the Nothing return type.
    coroutineScope {
      action()
      awaitCancellation()
    }
  }

  /**
   * Sets up the client, runs the action, then waits for cancellation. Every exit, cancellation
   * included, goes through the catch, which terminates the lifetime definition so the registered
   * cleanup runs before the exception propagates.
   */
  private suspend fun startSession(connection: ClientSession, action: suspend CoroutineScope.() -> Unit): Nothing {
    val seed = 115319945958038L
    val session = connection.sessionInfo
    val productInfo = connection.productInfo

    // The platform descriptor is looked up reflectively; a missing one aborts the session.
    val descriptor = callUnwrapped(t.d(1645335842657336953L, seed), null,
                                   t.a(productInfo.x(), seed xor 0x133f9f67348dL)) as q?
                     ?: throw UnsupportedProductException(productInfo)

    val protocol = connection.protocol
    // Plugin entries are built before the client opens because the factory callback captures this
    // list.
    val plugins = loadBackendPlugins(protocol, productInfo)
    // The factory may be null; the value is passed on as the receiver for the later open and clear
    // calls.
    val clientFactory = callUnwrapped(t.d(1633150202315077215L, seed), null, t.a(seed xor 0x45841907595cL)) as B?
    val sessionId = connection.sessionInfo.B()
    @Suppress("UNCHECKED_CAST")
    val userDataKey = t.c(1633202723539577836L, seed).get(null) as Key<String>

    val definition = LifetimeDefinition()
    try {
      val lifetime = definition.lifetime
      // The first block runs now and opens the client. The second is registered on the lifetime
      // and runs when the definition is terminated.
      lifetime.bracketOrThrow(
        { openSessionClient(userDataKey, connection, clientFactory, session, protocol, productInfo, descriptor, plugins) },
        { clearClientUserData(clientFactory, sessionId, userDataKey) })
      // Captures the caller's context so the inner withContext switches back from the IO
      // dispatcher. The action therefore runs with the caller's dispatcher and context elements,
      // not on IO.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO) {
        withContext(callerContext) {
          action()
        }
      }
      // The session stays open only while this suspends. Cancellation raises
      // CancellationException, which the catch turns into teardown.
      awaitCancellation()
    }
    catch (e: Throwable) {
      // Terminating the definition runs the clearing block registered above, which removes the
      // application user data and the factory's session. The original exception is then rethrown
      // unchanged.
      definition.terminate()
      throw e
    }
  }

  /**
   * Stores the session id in application user data before asking the factory for a client. The
   * entry therefore already exists when the factory calls back into createClientForCertificate.
   */
  private fun openSessionClient(key: Key<String>, connection: ClientSession, clientFactory: B?, session: x,
                                protocol: IProtocol, productInfo: n, descriptor: q, plugins: List<H>): I {
    val seed = 86425624663905L
    if (LOG.isDebugEnabled) {
      LOG.debug(decodeString(-2002225320 - 20054, 2002225320 + 19672, seed.toInt()))
    }
    application.putUserData(key, connection.sessionInfo.B())
    val sessionId = session.B()
    // The factory receives the session id and a Function. Each string it passes to that Function
    // becomes a client built from the connection's certificate, and the result is cast to I.
    return callUnwrapped(t.d(5990599564784957149L, seed), clientFactory,
                         t.a(seed xor 0x591d1813c14cL, sessionId, Function<String, I> { url ->
                           createClientForCertificate(protocol, productInfo, descriptor, plugins, connection, url)
                         })) as I
  }

  /**
   * Builds one plugin entry per item of productInfo.G(), in source order; an empty source gives an
   * empty list.
   */
  private fun loadBackendPlugins(protocol: IProtocol, productInfo: n): List<H> {
    val seed = 38315633918297L
    val result = mutableListOf<H>()
    for (info in productInfo.G()) {
      if (LOG.isDebugEnabled) {
        LOG.debug(decodeString(230683200 - 13060, -230683200 - -2034, seed.toInt()) + info.H())
      }
      val id = PluginId.getId(info.I())
      // The Producer is stored, not evaluated. Each entry's enabled state is therefore asked from
      // the host whenever the Producer is called, rather than fixed at load time.
      val plugin = callUnwrapped(t.d(-4243975913678819242L, seed), null, t.a(
        info.H(),
        id,
        info.c(),
        info.G(),
        info.G(),
        info.G(),
        Producer<Boolean> { isPluginEnabled(protocol, id) })) as H
      result.add(plugin)
    }
    if (LOG.isDebugEnabled) {
      LOG.debug(decodeString(230683200 - 13059, 230683200 - 8578, seed.toInt()) + result.size)
    }
    return result
  }

  /**
   * Blocks the calling thread while it reads the host control model's current enabledPlugins set.
   * It returns whether the set contains the plugin's id string, so a plugin missing from the set
   * counts as disabled.
   */
  private fun isPluginEnabled(protocol: IProtocol, id: PluginId): Boolean {
    return runBlockingCancellable {
      protocol.codeWithMeUnattendedHostControlModel.enabledPlugins.value.contains(id.idString)
    }
  }

  /**
   * Keeps the connection only when the disconnect is temporary and the host currently allows
   * reconnecting. The host is queried only when tempDisconnect is true. For example,
   * tempDisconnect false forces a disconnect without asking, and tempDisconnect true with
   * reconnectAllowed false also forces it.
   */
  private fun disconnectIfNeeded(protocol: IProtocol, project: Project, tempDisconnect: Boolean) {
    if (tempDisconnect && runBlockingCancellable {
        protocol.codeWithMeUnattendedHostControlModel.reconnectAllowed.value
      }) {
      return
    }

    DisconnectHelper.forceDisconnect()
  }

  /**
   * Pushes a serialized form of the licensing facade to the host by setting the
   * licensingFacadeJson property. Each call replaces the previous value.
   */
  private fun setLicensingFacade(protocol: IProtocol, project: Project, lf: LicensingFacade) {
    val seed = 68601957083563L
    val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    licensingFacadeJson.set(callUnwrapped(t.d(7921662976780834589L, seed), lf, t.d()) as String)
  }

  /**
   * Undoes openSessionClient: the factory is told to drop the session, then the application user
   * data key is removed, so a later session starts without a stale id.
   */
  private fun clearClientUserData(b: B?, session: String, key: Key<String>) {
    val seed = 27030411321719L
    callUnwrapped(t.d(-6542874811996927476L, seed), b, t.a(session, seed xor 0x74675890ed86L))
    // This removal runs only after the reflective call returns normally; an exception from that
    // call leaves the key in place.
    application.removeUserData(key)
  }

  /**
   * Both handlers close over protocol, so the client reports disconnects and licensing changes
   * back to this session's host.
   */
  private fun createClient(protocol: IProtocol, productInfo: n, platformProductDescriptor: q,
                           backendPlugins: List<H>, flsUrl: String): I {
    val seed = 50979378013954L
    val disconnectHandler = { project: Project, tempDisconnect: Boolean ->
      disconnectIfNeeded(protocol, project, tempDisconnect)
    }
    val licensingHandler = { project: Project, lf: LicensingFacade ->
      setLicensingFacade(protocol, project, lf)
    }
    val projectPath = PathManager.getOriginalConfigDir().toFile()

    // The project future is already complete with the default project, so the client never waits
    // on it.
    val projectFuture = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)
    // The first construction path applies only when this flag is set and some plugin's c() equals
    // the reflectively fetched string. firstOrNull stops at the first match, and no match falls
    // through to the second path.
    if (productInfo.c()) {
      val matchingPlugin = productInfo.G().firstOrNull {
        it.c() == callUnwrapped(t.d(-6451828697824970782L, seed), t.c(-6683108432789927521L, seed).get(null),
                                t.a(seed xor 0x2daf00c5807fL)) as String?
      }
      if (matchingPlugin != null) {
        return a(
          seed xor 0x67d8f49af37bL,
          platformProductDescriptor,
          productInfo.B(),
          productInfo.I(),
          backendPlugins,
          flsUrl,
          projectFuture,
          disconnectHandler,
          licensingHandler,
          projectPath
        )
      }
    }
    // Fallback path, taken when the flag is false or no plugin matched. Besides the built plugin
    // entries, it also receives productInfo.c() and the raw productInfo.G() list.
    return com.intellij.ide.c.a.x(
        platformProductDescriptor,
        productInfo.c(),
        productInfo.B(),
        productInfo.I(),
        productInfo.G(),
        backendPlugins,
        flsUrl,
        projectFuture,
        seed xor 0x5e25c50396b7L,
        disconnectHandler,
        licensingHandler,
        projectPath
    )
  }

  /**
   * The session argument is the string from the factory callback. The URL handed to createClient
   * comes from the connection certificate instead, read with an expected owner id.
   */
  private fun createClientForCertificate(protocol: IProtocol, productInfo: n, descriptor: q,
                                         plugins: List<H>, connection: ClientSession, session: String): I {
    val seed = 89602126599477L
    val certificate = connection.certificate
    val identifier = com.intellij.platform.split.connection.G.P.H.c()
    val expectedOwnerId = callUnwrapped(t.d(5870024887443031631L, seed), identifier, t.d()) as String

    // The extension value read from the certificate with that owner id becomes flsUrl for the new
    // client.
    return createClient(protocol, productInfo, descriptor, plugins, CertificateHashing.readExtension(certificate, expectedOwnerId))
  }

  // Invokes a reflectively resolved member and rethrows the exception raised by the member itself.
  private fun callUnwrapped(method: Method, receiver: Any?, args: Array<Any?>): Any? {
    // The args array is spread into the call, so its length must match the member's parameter
    // count; a null receiver is used for static members.
    try {
      return method.invoke(receiver, *args)
    }
    catch (e: InvocationTargetException) {
      // Rethrowing the target exception lets callers see the member's own exception type instead
      // of the reflection wrapper. Other reflection failures, such as access errors, propagate
      // unchanged.
      throw e.targetException
    }
  }

  // Builds the table of encoded message strings.
  private fun decodeStringTable(): Array<String?> {
    // Decodes each segment with an XOR whose key is mask xor salt, where salt cycles through seven
    // values by character position. Segments are stored in order into a twelve-slot table.
    val table = arrayOfNulls<String>(12)
    var count = 0
    var source = ""
    var sourceLength = source.length
    // Each later segment's length is taken from the character just before it. offset starts at -1
    // so the first increment lands on position zero.
    var segmentLength = '/'.code
    var offset = -1
    var mask = 102
    var lastSource = false
    while (true) {
      offset++
      val chars = source.substring(offset, offset + segmentLength).toCharArray()
      var index = 0
      do {
        val salt = when (index % 7) {
          0 -> 75
          1 -> 13
          2 -> 93
          3 -> 1
          4 -> 107
          5 -> 107
          else -> 17
        }
        // For example, at position 9 the value 9 % 7 is 2, so that character is XORed with mask
        // xor 93.
        chars[index] = (chars[index].code xor (mask xor salt)).toChar()
        index++
      } while (index < chars.size)
      table[count++] = String(chars).intern()
      offset += segmentLength
      // More source remains, so the character at offset gives the next segment's length. The
      // loop's increment then skips past it.
      if (offset < sourceLength) {
        segmentLength = source[offset].code
        continue
      }
      // Finishing the second source ends decoding. Finishing the first switches the state to the
      // second source with its own mask and first segment length.
      if (lastSource) {
        return table
      }
      source = ""
      sourceLength = source.length
      segmentLength = '\u000b'.code
      offset = -1
      mask = 18
      lastSource = true
    }
  }

  /**
   * Maps first and seed to a table slot, and second and seed to the starting key bytes.
   */
  private fun decodeString(first: Int, second: Int, seed: Int): String {
    // Only the low 16 bits are kept, and the result must be below 12 to index both tables.
    val slot = (first xor seed xor 0x7e67) and 0xffff
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first encoded character picks a start value from a fixed 256-entry
      // table; both key bytes below subtract it.
      val start = when (chars[0].code and 0xff) {
        0 -> 205
        1 -> 223
        2 -> 163
        3 -> 162
        4 -> 199
        5 -> 138
        6 -> 81
        7 -> 166
        8 -> 193
        9 -> 100
        10 -> 82
        11 -> 147
        12 -> 74
        13 -> 30
        14 -> 20
        15 -> 47
        16 -> 133
        17 -> 232
        18 -> 33
        19 -> 93
        20 -> 242
        21 -> 84
        22 -> 118
        23 -> 228
        24 -> 115
        25 -> 106
        26 -> 114
        27 -> 252
        28 -> 65
        29 -> 201
        30 -> 168
        31 -> 210
        32 -> 4
        33 -> 135
        34 -> 23
        35 -> 219
        36 -> 179
        37 -> 212
        38 -> 39
        39 -> 177
        40 -> 254
        41 -> 53
        42 -> 167
        43 -> 116
        44 -> 98
        45 -> 80
        46 -> 130
        47 -> 117
        48 -> 95
        49 -> 17
        50 -> 250
        51 -> 197
        52 -> 119
        53 -> 90
        54 -> 156
        55 -> 14
        56 -> 60
        57 -> 46
        58 -> 233
        59 -> 215
        60 -> 1
        61 -> 44
        62 -> 87
        63 -> 185
        64 -> 97
        65 -> 186
        66 -> 27
        67 -> 169
        68 -> 176
        69 -> 247
        70 -> 79
        71 -> 148
        72 -> 235
        73 -> 19
        74 -> 229
        75 -> 152
        76 -> 76
        77 -> 73
        78 -> 61
        79 -> 198
        80 -> 40
        81 -> 243
        82 -> 94
        83 -> 225
        84 -> 248
        85 -> 66
        86 -> 143
        87 -> 48
        88 -> 153
        89 -> 208
        90 -> 132
        91 -> 56
        92 -> 245
        93 -> 175
        94 -> 32
        95 -> 164
        96 -> 112
        97 -> 253
        98 -> 190
        99 -> 120
        100 -> 237
        101 -> 125
        102 -> 102
        103 -> 64
        104 -> 194
        105 -> 26
        106 -> 86
        107 -> 129
        108 -> 58
        109 -> 144
        110 -> 59
        111 -> 183
        112 -> 123
        113 -> 21
        114 -> 75
        115 -> 29
        116 -> 172
        117 -> 38
        118 -> 5
        119 -> 91
        120 -> 207
        121 -> 124
        122 -> 6
        123 -> 146
        124 -> 255
        125 -> 78
        126 -> 160
        127 -> 214
        128 -> 220
        129 -> 18
        130 -> 140
        131 -> 34
        132 -> 178
        133 -> 241
        134 -> 151
        135 -> 0
        136 -> 25
        137 -> 180
        138 -> 55
        139 -> 246
        140 -> 184
        141 -> 157
        142 -> 191
        143 -> 211
        144 -> 206
        145 -> 31
        146 -> 45
        147 -> 127
        148 -> 83
        149 -> 142
        150 -> 111
        151 -> 202
        152 -> 203
        153 -> 103
        154 -> 15
        155 -> 92
        156 -> 181
        157 -> 204
        158 -> 200
        159 -> 149
        160 -> 155
        161 -> 173
        162 -> 63
        163 -> 22
        164 -> 182
        165 -> 37
        166 -> 227
        167 -> 240
        168 -> 195
        169 -> 209
        170 -> 62
        171 -> 28
        172 -> 131
        173 -> 35
        174 -> 77
        175 -> 171
        176 -> 11
        177 -> 121
        178 -> 231
        179 -> 217
        180 -> 85
        181 -> 49
        182 -> 136
        183 -> 139
        184 -> 108
        185 -> 109
        186 -> 105
        187 -> 50
        188 -> 41
        189 -> 89
        190 -> 113
        191 -> 150
        192 -> 244
        193 -> 12
        194 -> 24
        195 -> 71
        196 -> 54
        197 -> 16
        198 -> 238
        199 -> 36
        200 -> 161
        201 -> 10
        202 -> 67
        203 -> 249
        204 -> 141
        205 -> 189
        206 -> 159
        207 -> 52
        208 -> 104
        209 -> 174
        210 -> 230
        211 -> 101
        212 -> 236
        213 -> 9
        214 -> 188
        215 -> 57
        216 -> 213
        217 -> 96
        218 -> 134
        219 -> 158
        220 -> 51
        221 -> 170
        222 -> 43
        223 -> 192
        224 -> 126
        225 -> 154
        226 -> 196
        227 -> 222
        228 -> 165
        229 -> 218
        230 -> 239
        231 -> 72
        232 -> 8
        233 -> 234
        234 -> 145
        235 -> 187
        236 -> 2
        237 -> 110
        238 -> 221
        239 -> 122
        240 -> 42
        241 -> 13
        242 -> 68
        243 -> 128
        244 -> 70
        245 -> 3
        246 -> 69
        247 -> 7
        248 -> 88
        249 -> 99
        250 -> 251
        251 -> 137
        252 -> 216
        253 -> 107
        254 -> 224
        else -> 226
      }
      val mixed = second xor seed
      // Subtraction wraps modulo 256: a low byte of 10 with a start of 20 gives -10, corrected to
      // 246.
      var evenMask = (mixed and 0xff) - start
      if (evenMask < 0) {
        evenMask += 256
      }
      // The odd-position key uses bits 8 to 15 of mixed, with the same wrap-around.
      var oddMask = ((mixed and 0xffff) ushr 8) - start
      if (oddMask < 0) {
        oddMask += 256
      }
      // Even and odd positions use separate keys, each updated from the character it just decoded.
      // Every character therefore depends on the earlier characters of the same parity.
      for (index in chars.indices) {
        if (index % 2 == 0) {
          chars[index] = (chars[index].code xor evenMask).toChar()
          // Rotates the 8-bit key right by three and mixes in the decoded character. For example,
          // a key of 1 rotates to 32 before the XOR.
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[index].code) and 0xff
        }
        else {
          chars[index] = (chars[index].code xor oddMask).toChar()
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[index].code) and 0xff
        }
      }
      // Caching by slot means the first call's key arguments decide the stored text for that slot.
      decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
  }
}
