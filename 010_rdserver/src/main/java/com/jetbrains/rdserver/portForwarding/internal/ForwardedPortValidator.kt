package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

object ForwardedPortValidator {
  // Per-position masks applied while unpacking the string table.
  private val unpackMasks = intArrayOf(113, 59, 114, 64, 30, 31, 110)

  // Seeds for string decoding, looked up by the low byte of an entry's first char.
  private val decryptSeeds = intArrayOf(
    249, 17, 155, 101, 180, 208, 216, 83, 76, 7,
    179, 110, 35, 254, 0, 10, 248, 151, 206, 164,
    127, 99, 59, 2, 244, 30, 84, 128, 250, 50,
    247, 122, 14, 109, 46, 153, 159, 156, 71, 103,
    252, 245, 15, 28, 236, 78, 79, 114, 124, 12,
    23, 66, 129, 196, 115, 141, 227, 95, 214, 98,
    132, 11, 22, 111, 150, 239, 139, 85, 228, 43,
    77, 152, 25, 143, 137, 160, 39, 105, 232, 241,
    243, 61, 51, 86, 170, 201, 119, 200, 107, 120,
    190, 38, 6, 93, 215, 231, 102, 147, 80, 121,
    52, 40, 158, 9, 134, 116, 112, 117, 223, 118,
    187, 174, 138, 89, 183, 140, 173, 169, 47, 163,
    175, 219, 131, 87, 63, 161, 171, 44, 82, 233,
    217, 149, 74, 194, 185, 67, 130, 205, 177, 97,
    195, 182, 92, 221, 209, 54, 251, 191, 48, 49,
    8, 210, 60, 172, 72, 224, 235, 100, 230, 42,
    90, 242, 113, 145, 234, 5, 57, 197, 146, 246,
    157, 68, 18, 37, 220, 229, 186, 4, 1, 96,
    62, 88, 189, 188, 29, 32, 24, 148, 255, 154,
    27, 106, 237, 73, 202, 41, 104, 70, 123, 226,
    36, 75, 65, 178, 19, 81, 198, 108, 211, 26,
    3, 165, 21, 199, 16, 94, 218, 184, 69, 176,
    162, 58, 142, 136, 33, 31, 222, 225, 91, 238,
    34, 192, 133, 203, 64, 167, 204, 125, 55, 166,
    56, 240, 212, 253, 181, 213, 193, 53, 168, 45,
    13, 20, 126, 207, 144, 135,
  )

  private val stringTable: Array<String?> = unpackStrings()
  private val stringCache: Array<String?> = arrayOfNulls(8)

  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)


  /**
   * Validate [port] to be forwarded.
   *
   * Specific validation cases depend on port configuration type.
   *
   * @param [ports]
   * All registered ports.
   * @param [port]
   * A port to be validated.
   */
  fun validatePort(
    ports: List<ForwardedPort>,
    port: ForwardedPort,
  ): PortForwardingResult? {
    val configuration = port.configuration
    val result = when {
      isGlobalForwardedPort(configuration) || isPerClientDirectForwardedPort(configuration) -> {
        validateDirectPort(ports, port)
      }
      isPerClientReversedForwardedPort(configuration) -> {
        validateReversePort(ports, port)
      }
      isExposedPort(configuration) -> {
        validateExposedPort(port)
      }
      else -> throw IllegalStateException(decryptString(79428420 + 19460, 79428420 + 6393, 127509068522472L.toInt()) + configuration::class.simpleName)
    }
    if(logger.isDebugEnabled) {
      logger.debug(decryptString(79428420 + 19461, 79428420 + 4169, 127509068522472L.toInt()) + result, null)
    }
    return result
  }

/**
 * Validate [portNumber] to be in [PortForwardingConfiguration.validPortsRange].
 *
 * @param [portNumber]
 * A port number to be checked.
 */
fun validatePortInRange(
  portNumber: Int,
): PortForwardingResult? {
  val validPortsRange = PortForwardingConfiguration.validPortsRange
  return if(portNumber in validPortsRange) null
  else PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
}

/**
 * Validate direct port to be registered.
 *
 * Criteria:
 *
 *  1. [portNumber][validatePortInRange].
 *  2. Duplicate port forwarding.
 *  3. [cyclicForwardingError][com.jetbrains.rdserver.portForwarding.internal.ForwardedPortValidator.isBackendCyclicForwarding].
 *
 * @param [forwardedPort]
 * [port][ForwardedPort] to be validated.
 */
private fun validateDirectPort(
  ports: List<ForwardedPort>,
  forwardedPort: ForwardedPort,
): PortForwardingResult? {
  require(isGlobalForwardedPort(forwardedPort.configuration) || isPerClientDirectForwardedPort(forwardedPort.configuration)) {
    decryptString(268431360 - 28672, 268431360 - 9317, 92440849540262L.toInt()) + forwardedPort.configuration.javaClass.simpleName
  }
  val targetPortNumber = forwardedPort.targetPortNumber

  // Step1: Validate port to be in a range.
  validatePortInRange(targetPortNumber)?.let { result ->
    return result
  }

  // Step2: Validate duplicate port.
  val directPorts = with(ForwardedPortsFilter) { ports.filterBackendForwardedPorts(targetPortNumber) }
  if(directPorts.isNotEmpty()) {
    return PortForwardingResult.PortAlreadyForwarded(targetPortNumber)
  }

  // Step3: Validate cyclic port forwarding.
  val isCyclicForwarding = isBackendCyclicForwarding(ports, targetPortNumber)
  if(isCyclicForwarding) {
    return PortForwardingResult.CyclicForwardingError(targetPortNumber)
  }

  // There are no errors.
  return null
}

/**
 * Validate reverse port to be registered.
 *
 * Criteria:
 *
 *  1. [portNumber][validatePortInRange].
 *  2. Duplicate port forwarding.
 *  3. [cyclicForwardingError][com.jetbrains.rdserver.portForwarding.internal.ForwardedPortValidator.isFrontendCyclicForwarding].
 *
 * @param [forwardedPort]
 * [port][ForwardedPort] to be validated.
 */
private fun validateReversePort(
  ports: List<ForwardedPort>,
  forwardedPort: ForwardedPort,
): PortForwardingResult? {
  require(isPerClientReversedForwardedPort(forwardedPort.configuration)) {
    decryptString(576970140 - 21947, -576970140 - 6423, 58472261739334L.toInt()) + forwardedPort.configuration.javaClass.simpleName
  }
  val targetPortNumber = forwardedPort.targetPortNumber

  // Step1: Validate port to be in a range.
  validatePortInRange(targetPortNumber)?.let { result ->
    return result
  }

  // Step2: Validate duplicate port.
  val reversePorts = with(ForwardedPortsFilter) { ports.filterFrontendForwardedPorts(targetPortNumber) }
  if(reversePorts.isNotEmpty()) {
    return PortForwardingResult.PortAlreadyForwarded(targetPortNumber)
  }

  // Step3: Validate cyclic port forwarding.
  val isCyclicForwarding = isFrontendCyclicForwarding(ports, targetPortNumber)
  if(isCyclicForwarding) {
    return PortForwardingResult.CyclicForwardingError(targetPortNumber)
  }

  // There are no errors.
  return null
}

/**
 * Validate exposed port to be registered.
 *
 * Criteria:
 *
 *  1. [portNumber][validatePortInRange].
 *
 * @param [forwardedPort]
 * [port][ForwardedPort] to be validated.
 */
private fun validateExposedPort(
  forwardedPort: ForwardedPort,
): PortForwardingResult? {
  require(isExposedPort(forwardedPort.configuration)) {
    decryptString(1291432710 - 17755, -1291432710 - -18046, 34657382500623L.toInt()) + forwardedPort.configuration::class.simpleName
  }
  val targetPortNumber = forwardedPort.targetPortNumber

  // Step1: Validate port to be in a range.
  return validatePortInRange(targetPortNumber)
}

/**
 * Checks if cyclic forwarding is possible for [portNumber] on either the backend or the frontend side.
 */
private fun isCyclicForwarding(
  ports: List<ForwardedPort>,
  portNumber: Int,
): Boolean {
  if(isBackendCyclicForwarding(ports, portNumber)) return true
  return isFrontendCyclicForwarding(ports, portNumber)
}

private fun isBackendCyclicForwarding(
  ports: List<ForwardedPort>,
  portNumber: Int,
): Boolean {
  val backendDirectPortsForTargetPortNumber = with(ForwardedPortsFilter) { ports.filterForwardedPortsByTargetPortNumber(PortDirectionType.DIRECT, portNumber) }

  // There are no pairs to match.
  if(backendDirectPortsForTargetPortNumber.isEmpty()) {
    return false
  }
  val backendReversePortsForTargetPortNumber = with(ForwardedPortsFilter) { ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, portNumber) }
  if(backendReversePortsForTargetPortNumber.isEmpty()) {
    return false
  }

  for(beDirectPort in backendDirectPortsForTargetPortNumber) {
    for(beReversePort in backendReversePortsForTargetPortNumber) {
      // Check by cyclic strategy.
      val isCyclic = isPortsCauseCyclicForwarding(beDirectPort, beReversePort)
      if(isCyclic) return true
    }
  }
  return false
}

private fun isFrontendCyclicForwarding(
  ports: List<ForwardedPort>,
  portNumber: Int,
): Boolean {
  val frontendDirectPortsForCounterpartPortNumber = with(ForwardedPortsFilter) { ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.DIRECT, portNumber) }

  // There are no pairs to match.
  if(frontendDirectPortsForCounterpartPortNumber.isEmpty()) {
    return false
  }
  val frontendReversePortsForCounterpartPortNumber = with(ForwardedPortsFilter) { ports.filterForwardedPortsByTargetPortNumber(PortDirectionType.REVERSED, portNumber) }
  if(frontendReversePortsForCounterpartPortNumber.isEmpty()) {
    return false
  }

  for(feDirectPort in frontendDirectPortsForCounterpartPortNumber) {
    for(feReversePort in frontendReversePortsForCounterpartPortNumber) {
      // Check by cyclic strategy.
      val isCyclic = isPortsCauseCyclicForwarding(feDirectPort, feReversePort)
      if(isCyclic) return true
    }
  }
  return false
}

private fun isPortsCauseCyclicForwarding(
  directPort: ForwardedPort,
  reversePort: ForwardedPort,
): Boolean {
  val directPortNumber = directPort.targetPortNumber
  val reversePortNumber = reversePort.counterpartPortNumber
  // Cyclic when each port's target is the other's counterpart.
  return directPortNumber == reversePortNumber &&
    directPort.counterpartPortNumber == reversePort.targetPortNumber
}

/**
 * Splits the packed string table into its entries, unmasking each one.
 */
private fun unpackStrings(): Array<String?> {
  val result = arrayOfNulls<String>(8)
  var count = 0
  var packed = ""
  var key = 109
  var chunkLength = 5
  var position = -1
  var lastSegment = false
  while(true) {
    position++
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    var index = 0
    do {
      chars[index] = (chars[index].code xor (key xor unpackMasks[index % 7])).toChar()
      index++
    } while(index < chars.size)
    result[count++] = String(chars).intern()
    position += chunkLength
    if(position < packed.length) {
      // Each further entry is prefixed by its length.
      chunkLength = packed[position].code
      continue
    }
    if(lastSegment) {
      return result
    }
    packed = ""
    key = 90
    chunkLength = 'C'.code
    position = -1
    lastSegment = true
  }
}

/**
 * Decodes an entry of the string table with the given keys, caching the result.
 */
private fun decryptString(indexKey: Int, streamKey: Int, seed: Int): String {
  val index = (indexKey xor seed xor 0x64a2) and 0xffff
  if(stringCache[index] == null) {
    val chars = stringTable[index]!!.toCharArray()
    val tableSeed = decryptSeeds[chars[0].code and 0xff]
    val mixedKey = streamKey xor seed
    var evenKey = (mixedKey and 0xff) - tableSeed
    if(evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixedKey and 0xffff) ushr 8) - tableSeed
    if(oddKey < 0) {
      oddKey += 256
    }
    for(position in chars.indices) {
      if(position % 2 == 0) {
        chars[position] = (chars[position].code xor evenKey).toChar()
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
      } else {
        chars[position] = (chars[position].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
      }
    }
    stringCache[index] = String(chars).intern()
  }
  return stringCache[index]!!
}
}
