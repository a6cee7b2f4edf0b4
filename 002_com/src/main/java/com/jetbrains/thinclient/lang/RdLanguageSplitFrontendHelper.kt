/*
 * Merges the module and extension information reported by the backend over RPC with what the
 * frontend collects from its own plugin descriptor into one ModulesInfo. Each module name seen on
 * either side gets a merged type (COMMON, BE or FE), and each of its extensions is copied with a
 * flag recomputed for that type. Missing mandatory extensions from both sides are merged too. The
 * error text is built by decodeString from a table that is filled once when the object starts and
 * cached per index after first use.
 */
package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

object RdLanguageSplitFrontendHelper {

  // Per-string seeds for decoding, selected by the first character of the encoded text
  private val decodeSeeds = intArrayOf(
    223, 96, 115, 107, 103, 88, 136, 53, 161, 208,
    108, 124, 221, 207, 173, 149, 150, 46, 181, 37,
    129, 138, 190, 222, 210, 160, 74, 133, 194, 218,
    143, 8, 1, 55, 125, 195, 59, 226, 203, 206,
    50, 54, 167, 52, 199, 42, 45, 28, 209, 185,
    67, 212, 132, 165, 110, 211, 83, 27, 237, 13,
    73, 174, 245, 175, 60, 135, 78, 49, 70, 89,
    19, 252, 169, 65, 170, 3, 131, 34, 198, 111,
    137, 193, 227, 23, 116, 200, 30, 238, 92, 63,
    117, 216, 182, 242, 244, 44, 217, 100, 17, 163,
    95, 247, 248, 171, 176, 201, 93, 142, 148, 64,
    239, 253, 159, 241, 168, 224, 41, 31, 97, 225,
    91, 162, 147, 186, 140, 236, 202, 154, 7, 58,
    94, 123, 158, 6, 18, 146, 144, 153, 68, 9,
    26, 220, 38, 151, 112, 102, 47, 121, 43, 114,
    180, 205, 75, 76, 32, 15, 10, 204, 61, 215,
    98, 21, 128, 152, 29, 229, 0, 113, 228, 25,
    24, 178, 187, 51, 255, 81, 106, 119, 232, 66,
    122, 139, 33, 14, 172, 141, 101, 127, 233, 72,
    196, 189, 56, 99, 191, 87, 213, 20, 36, 109,
    22, 82, 184, 240, 39, 105, 249, 214, 4, 12,
    188, 62, 126, 118, 251, 84, 156, 219, 69, 166,
    235, 11, 157, 155, 177, 254, 120, 179, 40, 71,
    90, 145, 85, 104, 48, 197, 130, 2, 16, 231,
    57, 230, 35, 5, 79, 246, 86, 192, 77, 234,
    243, 183, 164, 134, 80, 250,
  )

  // Encoded message texts, unpacked once and decoded lazily by [decodeString]
  private val encodedStrings: Array<String?> = unpackStrings("")
  /**
   * Cache parallel to encodedStrings: slot i stays null until decodeString first resolves index i.
   */
  private val decodedStrings: Array<String?> = arrayOfNulls(3)

  /**
   * Suspends on the backend RPC first, then collects frontend modules locally; the result keeps
   * the order of the union of names, backend names first.
   */
  suspend fun collectAllModulesInfo(frontendPluginDescriptor: IdeaPluginDescriptor, backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo {
    val backendModulesInfo = RdLanguageSplitRpc.getInstance().getModulesInfo(backendPluginId)
    val frontendModulesInfo = RdLanguageSplitHelper(RdLanguageSplitHelper.Companion.ModuleType.FE).collectModulesInfo(frontendPluginDescriptor)

    val modules = mutableListOf<RdLanguageSplitHelper.Companion.ModuleInfo>()
    // If one side lists a module name twice, associateBy keeps the last entry.
    val backendModulesMap = backendModulesInfo.modules.associateBy { it.moduleName }
    val frontendModulesMap = frontendModulesInfo.modules.associateBy { it.moduleName }
    (backendModulesMap.keys + frontendModulesMap.keys).forEach { moduleName ->
        val moduleType = when {
          moduleName in backendModulesMap && moduleName in frontendModulesMap -> RdLanguageSplitHelper.Companion.ModuleType.COMMON
          moduleName in backendModulesMap -> RdLanguageSplitHelper.Companion.ModuleType.BE
          moduleName in frontendModulesMap -> RdLanguageSplitHelper.Companion.ModuleType.FE
          else -> error(decodeString(-1218209202, -1218195247, 106765515243599L.toInt()) + moduleName + decodeString(-1218209201, -1218212296, 106765515243599L.toInt()))
        }
        // Backend module info takes precedence over the frontend one
        val moduleInfo = backendModulesMap[moduleName] ?: frontendModulesMap[moduleName]!!
        // Each extension is rebuilt with its flag recomputed for the merged type; for example, a
        // module found on both sides is COMMON, so the flag is true only when COMMON is in the
        // extension's allowedTypes.
        val relevantExtensionInfo = run {
            val resultList = mutableListOf<RdLanguageSplitHelper.Companion.ExtensionInfo>()
            moduleInfo.extensions.forEach { extensionInfo ->
              run {
                val resultCondition = moduleType in extensionInfo.whereItRuns.allowedTypes
                val res = RdLanguageSplitHelper.Companion.ExtensionInfo(extensionInfo.epName, extensionInfo.whereItRuns, resultCondition, extensionInfo.severity, extensionInfo.implementationList)
                resultList.add(res)
              }
            }
            resultList
          }

        modules.add(RdLanguageSplitHelper.Companion.ModuleInfo(moduleInfo.moduleName, moduleType, relevantExtensionInfo))
      }

    val missingMandatoryExtensions = mutableListOf<RdLanguageSplitHelper.Companion.ExtensionInfo>()
    // Keyed by epName, so later duplicates on the same side replace earlier ones.
    val backendExtensionsMap = backendModulesInfo.missingMandatoryExtensions.associateBy { it.epName }
    val frontendExtensionsMap = frontendModulesInfo.missingMandatoryExtensions.associateBy { it.epName }
    (backendExtensionsMap.keys + frontendExtensionsMap.keys).forEach { epName ->
        val extensionInfo = backendExtensionsMap[epName] ?: frontendExtensionsMap[epName]!!
        // A common extension is only missing if it is missing on both sides
        if (extensionInfo.whereItRuns != RdLanguageSplitHelper.Companion.WhereItRuns.COMMON || (epName in backendExtensionsMap && epName in frontendExtensionsMap)) {
          missingMandatoryExtensions.add(extensionInfo)
        }
      }

    return RdLanguageSplitHelper.Companion.ModulesInfo(modules, missingMandatoryExtensions)
  }

  // Splits the packed data into length-prefixed chunks and unmasks each of them
  private fun unpackStrings(data: String): Array<String?> {
    // Each character is XORed with 31 XOR masks[j % 7], so the mask pattern repeats every seven
    // characters.
    val masks = intArrayOf(67, 83, 124, 22, 103, 69, 48)
    val result = arrayOfNulls<String>(3)
    var count = 0
    // The first chunk has a fixed length of 8; every later length is read from the character just
    // after the previous chunk.
    var chunkLength = 8
    // Trace: position goes to 0, chunk covers 0..7, position becomes 8, data[8] gives the next
    // length, and the next pass starts at 9.
    var position = -1
    while (true) {
      position++
      val chars = data.substring(position, position + chunkLength).toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (31 xor masks[j % 7])).toChar()
      }
      result[count++] = String(chars).intern()
      position += chunkLength
      // Stops once the read position reaches or passes the end of the data.
      if (position >= data.length) break
      chunkLength = data[position].code
    }
    return result
  }

  private fun decodeString(id: Int, salt: Int, key: Int): String {
    // Only the low 16 bits of id XOR key XOR the constant are kept, and the result must fall
    // within the three table slots.
    val index = (id xor key xor 0xffffda01.toInt()) and 0xffff
    if (decodedStrings[index] == null) {
      val chars = encodedStrings[index]!!.toCharArray()
      // The seed is picked from the table by the low byte of the first encoded character.
      val seed = decodeSeeds[chars[0].code and 0xff]
      val mixed = salt xor key
      // Even and odd positions start from separate keys, taken from the low and second bytes of
      // salt XOR key minus the seed and wrapped into 0..255; for example, a low byte of 10 with
      // seed 20 gives -10 + 256 = 246.
      var evenKey = (mixed and 0xff) - seed
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - seed
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within eight bits and then XORed with the just-decoded
          // character, so each step depends on the previous output.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Stored interned, so later calls with the same index return the cached string without
      // decoding.
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }
}
