/*
 * Keeps the server's list of forwarded ports and allows changes only on the event dispatch thread
 * while forwarding is enabled. Creation builds a ForwardedPortImpl, checks it against a snapshot
 * of the current list with ForwardedPortValidator, and only then appends it to the shared list.
 * The reverse path also suspends to ask the client in the controller session for confirmation
 * before appending. Removal marks the port invalid and drops it, and the getPorts overloads return
 * filtered copies of the same list. Log and error texts are built at run time by decryptString,
 * which decodes each table entry once and caches it.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterBackendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterFrontendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

/**
 * Subclasses create ports through the protected createPort, createDirectPort and createReversePort
 * methods. All state lives in the one list below, so every change to it goes through this class.
 */
internal abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {

  /**
   * Starts as false. While it is false, every create method fails in assertPortForwardingEnabled,
   * but removal and queries still work.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)

  /**
   * The one store of registered ports. Only createDirectPort and createReversePort add to it, and
   * only removePort takes from it.
   */
  private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()

  /**
   * A read-only typed view of the same list, so callers can observe and filter it but cannot add
   * or remove entries.
   */
  internal val forwardedPorts: IViewableList<ForwardedPortImpl> get() = mutableForwardedPortsList

  /**
   * Keeps the older throwing contract on top of createDirectPort. A success returns the port, a
   * PortAlreadyForwarded result becomes PortAlreadyForwardedException, and any other error becomes
   * IllegalStateException through error(). It never uses the reverse creation path.
   */
  @Deprecated("Please use tryCreatePort() method instead.")
  protected fun createPort(
    portNumber: Int,
    labels: Set<String>,
    configuration: PortConfiguration,
    presentation: PortPresentation
  ): ForwardedPort {
    return when (val result = createDirectPort(portNumber, configuration, presentation, labels = labels)) {
      is PortForwardingResult.Success -> result.port
      is PortForwardingResult.Error -> {
        when (result) {
          is PortForwardingResult.PortAlreadyForwarded -> {
            // Reversed per-client configurations clash on the frontend side and all others on the
            // backend side, so the conflicting port is looked up with the matching filter.
            val isReverse = configuration.isPerClientReversedForwardedPort
            // This local shadows the property. The right-hand side still reads the class property,
            // because the local is not yet in scope there.
            val forwardedPorts = if (isReverse) {
              forwardedPorts.filterFrontendForwardedPorts(portNumber)
            } else {
              forwardedPorts.filterBackendForwardedPorts(portNumber)
            }

            // single() throws NoSuchElementException if no registered port matches and
            // IllegalArgumentException if more than one does. The intended exception is therefore
            // only built when exactly one conflicting port is found.
            throw PortAlreadyForwardedException(result.message, forwardedPorts.single())
          }

          else -> error(result.message)
        }
      }
    }
  }

  /**
   * Synchronous creation: it asserts the thread and the enabled flag, builds the port, validates
   * it, logs, then appends it. It returns Success with the new port or the validator's error
   * result, and on an error the list is left untouched.
   */
  protected fun createDirectPort(
    portNumber: Int,
    configuration: PortConfiguration,
    presentation: PortPresentation,
    labels: Set<String> = emptySet()
  ): PortForwardingResult {
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val port = ForwardedPortImpl.create(
      targetPortNumber = portNumber,
      labels = labels,
      configuration = configuration,
      presentation = presentation
    )

    // The validator sees a copied snapshot of the list plus the candidate. A non-null return is an
    // error result, which is passed straight back to the caller.
    ForwardedPortValidator.validatePort(forwardedPorts.toList(), port)?.let {
      return it
    }

    // toInt keeps only the low 32 bits of the Long. decryptString mixes this seed into both the
    // table index and the keys, so slot and keyBits only mean something together with it.
    val seed = 111996144873175L.toInt()
    val portConfigurationType = port.configuration.javaClass.simpleName
    // getMoniker throws for any configuration other than TcpForwarding or UrlExposure, so creation
    // then fails with IllegalStateException before the port is added.
    val monicer = configuration.getMoniker()
    logger.info(decryptString(-577641291, 577647579, seed) + portNumber +
                decryptString(-577641286, 577646500, seed) + portConfigurationType +
                decryptString(-577641285, 577646591, seed) + monicer +
                decryptString(-577641288, 577654997, seed) + labels)
    mutableForwardedPortsList.add(port)
    logger.info(decryptString(-577641287, 577634894, seed) + portNumber)

    return PortForwardingResult.Success(port)
  }

  /**
   * Follows the same steps as createDirectPort, but suspends between validation and registration
   * to ask the connected client for consent. A refusal yields DeclinedByUsers and leaves the list
   * unchanged.
   */
  protected suspend fun createReversePort(
    portNumber: Int,
    configuration: PortConfiguration,
    presentation: PortPresentation,
    labels: Set<String> = emptySet()
  ): PortForwardingResult {
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val port = ForwardedPortImpl.create(
      targetPortNumber = portNumber,
      labels = labels,
      configuration = configuration,
      presentation = presentation
    )

    ForwardedPortValidator.validatePort(forwardedPorts.toList(), port)?.let {
      return it
    }

    // Runs only after validation has passed, so the client is never asked about a port that would
    // be rejected anyway.
    if (!isForwardingConfirmed(portNumber))
      return PortForwardingResult.DeclinedByUsers(portNumber)

    mutableForwardedPortsList.add(port)
    logger.info(decryptString(605979035, -605993554, 122358717287411L.toInt()) + portNumber)

    return PortForwardingResult.Success(port)
  }

  override fun isPortForwardingEnabled(): Boolean =
    portForwardingEnabled.value

  /**
   * Returns true only when the port was registered and has now been removed. An unknown port is
   * logged at debug level and gives false.
   */
  @RequiresEdt
  override fun removePort(port: ForwardedPort): Boolean {
    val seed = 102880979774648L.toInt()
    logger.info(decryptString(666855116, -666841617, seed) + port.targetPortNumber)

    return if (port in mutableForwardedPortsList) {
      (port as ForwardedPortImpl).setValid(false)
      mutableForwardedPortsList.remove(port)
    } else {
      logger.debug {
        decryptString(666855119, -666857518, seed) + port.targetPortNumber + decryptString(666855118, -666834387, seed)
      }
      false
    }
  }

  /**
   * Labels must match exactly. The result is a new list, and it is empty when no port carries the
   * label.
   */
  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> =
    mutableForwardedPortsList.filter { label in it.labels }

  /**
   * Returns a copy, so later additions or removals do not show up in a list that was already
   * handed out.
   */
  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> =
    mutableForwardedPortsList.toList()

  /**
   * Keeps only DIRECT ports whose target port number equals hostPortNumber.
   */
  @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  @RequiresEdt
  override fun getPorts(hostPortNumber: Int): List<ForwardedPort> =
    forwardedPorts.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, hostPortNumber)

  /**
   * require throws IllegalArgumentException, so callers of the create methods get that exception
   * rather than an error result when forwarding is off.
   */
  private fun assertPortForwardingEnabled() {
    require(isPortForwardingEnabled()) {
      decryptString(-1841564316, -1841576734, 8106444881684L.toInt())
    }
  }

  /**
   * Short text that identifies the configuration in the log: the forwarding type for TCP and the
   * exposed URL for URL exposure. Any other configuration type throws IllegalStateException.
   */
  private fun PortConfiguration.getMoniker(): String =
    when (this) {
      is PortConfiguration.TcpForwarding -> this.type.toString()
      is PortConfiguration.UrlExposure -> this.exposedUrl
      else -> error(decryptString(-1930865757, -1930879597, 32708106836432L.toInt()) + this::class.java)
    }

  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val seed = 123824009525225L.toInt()
    check(port.targetPortNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(-102384229, 102367644, seed) + port.targetPortNumber + decryptString(-102384236, -102374187, seed)
    }

    val portConfiguration = port.configuration
    if (portConfiguration.isGlobalForwardedPort && !isPerClient) {
      assertPortNotForwarded(port.targetPortNumber)
    } else if (portConfiguration is PerClientTcpForwardingConfigurationImpl && isPerClient) {
      assertPortNumber(portConfiguration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
    } else if (portConfiguration is PerClientTcpReversedForwardingConfigurationImpl && isPerClient) {
      assertPortNumber(portConfiguration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
    } else if (portConfiguration.isExposedPort) {
      // exposed ports need no further checks
    } else {
      error(decryptString(-102384235, -102381492, seed) + portConfiguration::class.java.name)
    }
  }

  private fun assertPortNumber(portNumber: Int) {
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      decryptString(849886986, 849899296, 109576650732917L.toInt()) + portNumber
    }
  }

  private fun assertPortNumberInRange(portNumber: Int) {
    check(portNumber in PortForwardingConfiguration.validPortsRange) {
      val seed = 134803155691084L.toInt()
      decryptString(-1312150478, 1312158918, seed) + PortForwardingConfiguration.validPortsRange +
      decryptString(-1312150475, 1312160676, seed) + portNumber
    }
  }

  private fun assertPortNotForwarded(portNumber: Int) {
    val conflictingPorts = forwardedPorts.filterBackendForwardedPorts(portNumber)
    if (conflictingPorts.isNotEmpty()) {
      val seed = 31681051120059L.toInt()
      throw PortAlreadyForwardedException(
        decryptString(-1372333117, -1372349122, seed) + portNumber + decryptString(-1372333120, -1372341944, seed),
        conflictingPorts.first()
      )
    }
  }

  /**
   * Needs a controller session. Without one it throws IllegalStateException instead of returning
   * false, so createReversePort passes the failure on rather than reporting a decline.
   */
  private suspend fun isForwardingConfirmed(portNumber: Int): Boolean {
    val seed = 59586066358450L.toInt()
    val controllerSession = application.getControllerSessionOrNull()
                            ?: error(decryptString(-1985074488, -1985084879, seed) + portNumber)

    // The request goes over the session's protocol model. startSuspending then suspends the
    // coroutine until the client's boolean answer arrives.
    val confirmation = controllerSession.protocol.portForwardingModel.askReverseForwardingConfirmation

    // also logs the port number and the answer, then returns the answer unchanged.
    return confirmation.startSuspending(portNumber).also {
      logger.info(decryptString(-1985074441, -1985053070, seed) + portNumber +
                  decryptString(-1985074442, -1985073384, seed) + it)
    }
  }

  /**
   * Holds the logger and the string tables shared by all instances.
   */
  companion object {
    // Strings are kept encrypted and decoded on first use.
    private val encryptedStrings: Array<String?> = loadEncryptedStrings()
    /**
     * Cache of decoded strings, filled lazily by decryptString. An entry stays null until it is
     * first used.
     */
    private val decryptedStrings = arrayOfNulls<String>(36)

    private val logger = Logger.getInstance(PortForwardingManagerImpl::class.java)

    private fun loadEncryptedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(36)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 6
      var offset = -1
      var xorKey = 100
      var secondPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        for (j in chars.indices) {
          val mask = when (j % 7) {
            0 -> 126
            1 -> 40
            2 -> 121
            3 -> 27
            4 -> 62
            5 -> 5
            else -> 46
          }
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPart) break
        // the table is stored in two parts with different keys
        secondPart = true
        data = ""
        dataLength = data.length
        chunkLength = '/'.code
        offset = -1
        xorKey = 113
      }
      return strings
    }

    /**
     * Picks the table entry from slot and seed, decodes it once and caches the interned result, so
     * later calls with the same arguments return the cached string. The keys come from keyBits xor
     * seed: the low byte drives even positions and the next byte drives odd positions, each
     * reduced by a base from decryptionOffset.
     */
    private fun decryptString(slot: Int, keyBits: Int, seed: Int): String {
      // The XOR of slot, seed and a fixed constant is cut to 16 bits to form the index.
      val index = (slot xor seed xor -0x759b) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first stored character selects the base that is subtracted from both
        // keys.
        val base = decryptionOffset(chars[0].code and 0xff)
        val mixed = keyBits xor seed
        var evenKey = (mixed and 0xff) - base
        // Wraps a negative difference back into 0..255. For example, a low byte of 10 with a base
        // of 20 gives -10, which becomes 246.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) {
          oddKey += 256
        }
        // Each key moves on after every character it decodes: its 8 bits are rotated right by 3,
        // then XORed with the decoded character. Rotating 1 gives 32, because 1 ushr 3 is 0 and 1
        // shl 5 is 32.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    /**
     * Gives each selector from 0 to 254 its own base. The selector is a low byte, so only 255
     * falls through to the else branch.
     */
    private fun decryptionOffset(selector: Int): Int =
      when (selector) {
        0 -> 196
        1 -> 247
        2 -> 91
        3 -> 121
        4 -> 156
        5 -> 201
        6 -> 74
        7 -> 29
        8 -> 45
        9 -> 111
        10 -> 1
        11 -> 140
        12 -> 86
        13 -> 254
        14 -> 12
        15 -> 162
        16 -> 62
        17 -> 108
        18 -> 200
        19 -> 2
        20 -> 139
        21 -> 231
        22 -> 34
        23 -> 237
        24 -> 88
        25 -> 199
        26 -> 221
        27 -> 44
        28 -> 160
        29 -> 93
        30 -> 52
        31 -> 218
        32 -> 246
        33 -> 238
        34 -> 55
        35 -> 158
        36 -> 197
        37 -> 148
        38 -> 223
        39 -> 65
        40 -> 132
        41 -> 56
        42 -> 101
        43 -> 33
        44 -> 130
        45 -> 226
        46 -> 46
        47 -> 133
        48 -> 159
        49 -> 228
        50 -> 182
        51 -> 217
        52 -> 17
        53 -> 105
        54 -> 123
        55 -> 172
        56 -> 236
        57 -> 15
        58 -> 185
        59 -> 8
        60 -> 147
        61 -> 16
        62 -> 164
        63 -> 6
        64 -> 85
        65 -> 180
        66 -> 37
        67 -> 38
        68 -> 35
        69 -> 26
        70 -> 253
        71 -> 255
        72 -> 129
        73 -> 181
        74 -> 73
        75 -> 240
        76 -> 24
        77 -> 187
        78 -> 135
        79 -> 89
        80 -> 117
        81 -> 66
        82 -> 40
        83 -> 131
        84 -> 48
        85 -> 149
        86 -> 60
        87 -> 13
        88 -> 80
        89 -> 124
        90 -> 225
        91 -> 163
        92 -> 5
        93 -> 173
        94 -> 232
        95 -> 157
        96 -> 90
        97 -> 186
        98 -> 233
        99 -> 77
        100 -> 227
        101 -> 99
        102 -> 251
        103 -> 211
        104 -> 27
        105 -> 49
        106 -> 19
        107 -> 241
        108 -> 9
        109 -> 176
        110 -> 122
        111 -> 143
        112 -> 169
        113 -> 83
        114 -> 242
        115 -> 190
        116 -> 127
        117 -> 50
        118 -> 167
        119 -> 84
        120 -> 230
        121 -> 235
        122 -> 20
        123 -> 207
        124 -> 198
        125 -> 170
        126 -> 98
        127 -> 155
        128 -> 126
        129 -> 166
        130 -> 177
        131 -> 14
        132 -> 195
        133 -> 184
        134 -> 30
        135 -> 64
        136 -> 95
        137 -> 183
        138 -> 216
        139 -> 36
        140 -> 229
        141 -> 109
        142 -> 70
        143 -> 75
        144 -> 110
        145 -> 125
        146 -> 153
        147 -> 25
        148 -> 114
        149 -> 54
        150 -> 168
        151 -> 0
        152 -> 92
        153 -> 165
        154 -> 150
        155 -> 206
        156 -> 151
        157 -> 141
        158 -> 239
        159 -> 146
        160 -> 145
        161 -> 116
        162 -> 161
        163 -> 11
        164 -> 194
        165 -> 51
        166 -> 208
        167 -> 42
        168 -> 10
        169 -> 59
        170 -> 175
        171 -> 78
        172 -> 67
        173 -> 47
        174 -> 142
        175 -> 57
        176 -> 102
        177 -> 3
        178 -> 215
        179 -> 23
        180 -> 31
        181 -> 94
        182 -> 32
        183 -> 243
        184 -> 115
        185 -> 87
        186 -> 119
        187 -> 103
        188 -> 63
        189 -> 204
        190 -> 106
        191 -> 39
        192 -> 213
        193 -> 202
        194 -> 203
        195 -> 69
        196 -> 193
        197 -> 136
        198 -> 209
        199 -> 179
        200 -> 81
        201 -> 214
        202 -> 61
        203 -> 112
        204 -> 79
        205 -> 82
        206 -> 250
        207 -> 245
        208 -> 192
        209 -> 220
        210 -> 68
        211 -> 72
        212 -> 154
        213 -> 252
        214 -> 137
        215 -> 212
        216 -> 152
        217 -> 58
        218 -> 41
        219 -> 210
        220 -> 28
        221 -> 22
        222 -> 249
        223 -> 43
        224 -> 224
        225 -> 104
        226 -> 191
        227 -> 4
        228 -> 18
        229 -> 53
        230 -> 171
        231 -> 222
        232 -> 113
        233 -> 100
        234 -> 118
        235 -> 138
        236 -> 97
        237 -> 248
        238 -> 107
        239 -> 189
        240 -> 7
        241 -> 120
        242 -> 178
        243 -> 76
        244 -> 96
        245 -> 244
        246 -> 128
        247 -> 21
        248 -> 144
        249 -> 71
        250 -> 188
        251 -> 174
        252 -> 205
        253 -> 219
        254 -> 234
        else -> 134
      }
  }
}
