/*
 * Runs mod commands for a remote session and keeps guest clients to a fixed set of command kinds.
 * Both the interactive and the batch entry points decide whether the caller is a guest, test the
 * command against a per-mode whitelist and either pass it to the base executor or pass a prepared
 * error command in its place. The interactive whitelist admits dialog commands only while a
 * registry flag is on; the batch one admits them always. The companion holds the message key and
 * registry key in masked form and decodes each on first use.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

class RemoteModCommandExecutor : ModCommandExecutorImpl() {
  /**
   * Built once per executor; rejected guest commands still go through the base executor with this
   * error, so the guest sees a message rather than nothing.
   */
  private val commandIsNotAvailable: ModCommand = ModCommand.error(SplitBackendBundle.message(decodeString(1816892340 - 18062, -1816892340 + 9315, 12591027237235L.toInt())))

  /**
   * The when has no else branch, so a new ModCommand subtype will not compile until it gets a
   * branch here. A composite with no children passes, since all() is true on an empty list.
   */
  private val ModCommand.isAvailableForInteractive: Boolean
    get() = when (this) {
      is ModCompositeCommand -> commands().all {it.isAvailableForInteractive}
      is ModUpdateSystemOptions -> false
      is ModShowConflicts, is ModEditOptions<*> -> canShowDialog
      is ModChooseAction, is ModCopyToClipboard, is ModOpenUrl, is ModCreateFile, is ModDeleteFile, is ModMoveFile,
      is ModDisplayMessage, is ModHighlight, is ModNavigate, is ModNothing, is ModStartRename, is ModStartTemplate,
      is ModUpdateFileText, is ModUpdateReferences -> true
    }

  /**
   * Read on every access, so a registry change applies to the next command without a restart.
   */
  private val canShowDialog: Boolean
    get() = Registry.`is`(decodeString(898878060 - 59329, -898878060 + 53386, 4839529324284L.toInt()))

  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    // For a non-guest the whitelist is never evaluated.
    if (!isGuest(editor) || command.isAvailableForInteractive) {
      super.executeInteractively(context, command, editor)
    } else {
      super.executeInteractively(context, commandIsNotAvailable, editor)
    }
  }

  /**
   * Unlike the interactive check, conflicts and option editing pass here without the registry
   * flag; only system option updates are refused.
   */
  private val ModCommand.isAvailableForBatch: Boolean
    get() = when (this) {
      is ModCompositeCommand -> commands().all {it.isAvailableForBatch}
      is ModUpdateSystemOptions -> false
      is ModShowConflicts, is ModChooseAction, is ModCopyToClipboard, is ModOpenUrl, is ModCreateFile, is ModDeleteFile,
      is ModMoveFile, is ModDisplayMessage, is ModHighlight, is ModNavigate, is ModNothing, is ModStartRename,
      is ModStartTemplate, is ModUpdateFileText, is ModEditOptions<*>, is ModUpdateReferences -> true
    }

  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult {
    // No editor is given, so the guest test falls back to the current client id.
    if (isGuest() && !command.isAvailableForBatch) {
      return super.executeInBatch(context, commandIsNotAvailable)
    }
    return super.executeInBatch(context, command)
  }

  /**
   * Takes the editor's client id when one is found, else the current one; with no app session for
   * that id the caller counts as not a guest.
   */
  private fun isGuest(editor: Editor? = null): Boolean {
    val clientId: ClientId = (if (editor != null) ClientEditorManager.getClientId(editor) else null) ?: ClientId.current
    return ClientSessionsManager.getAppSession(clientId)?.isGuest ?: return false
  }

  companion object {
    /**
     * Cycled by position within a chunk as j % 7 in unpackSegment.
     */
    private val CHUNK_MASKS = intArrayOf(86, 21, 61, 38, 121, 95, 64)

    /**
     * Indexed by the low byte of a masked string's first char, so it must keep all 256 entries.
     */
    private val BYTE_PERMUTATION = intArrayOf(
      29, 36, 51, 69, 9, 134, 255, 104, 114, 152,
      108, 60, 84, 12, 218, 202, 190, 165, 246, 236,
      182, 53, 241, 231, 3, 111, 158, 44, 124, 18,
      13, 198, 144, 0, 46, 4, 62, 140, 32, 223,
      229, 93, 219, 195, 156, 130, 8, 86, 49, 45,
      71, 34, 15, 87, 73, 177, 135, 75, 52, 173,
      41, 166, 204, 128, 244, 225, 212, 197, 240, 72,
      102, 85, 77, 88, 61, 64, 112, 164, 252, 59,
      56, 201, 70, 91, 149, 117, 213, 28, 243, 106,
      189, 31, 181, 14, 58, 145, 68, 40, 142, 247,
      5, 47, 131, 26, 230, 180, 179, 129, 251, 89,
      92, 214, 138, 90, 121, 245, 206, 79, 153, 94,
      157, 209, 183, 178, 80, 113, 76, 159, 161, 224,
      139, 97, 185, 235, 83, 20, 193, 253, 194, 6,
      237, 147, 38, 42, 171, 172, 27, 210, 151, 109,
      160, 175, 82, 199, 127, 168, 100, 211, 103, 54,
      107, 22, 248, 167, 132, 65, 119, 37, 25, 221,
      242, 133, 98, 2, 115, 43, 203, 55, 50, 105,
      150, 217, 7, 21, 170, 126, 239, 207, 66, 155,
      254, 122, 184, 148, 186, 96, 226, 220, 57, 19,
      125, 118, 1, 250, 216, 141, 137, 234, 227, 48,
      196, 35, 101, 191, 99, 176, 238, 162, 123, 136,
      30, 187, 24, 169, 16, 215, 63, 17, 208, 67,
      95, 120, 222, 81, 163, 74, 23, 249, 200, 78,
      232, 174, 116, 146, 192, 233, 154, 10, 39, 110,
      228, 205, 143, 188, 33, 11
    )

    /**
     * Companion properties initialise in order, so this must stay below CHUNK_MASKS, which
     * unpackStrings reads.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Same size as the unpacked array; decodeString indexes both with one index.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(11)

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(11)
      var count = unpackSegment("", 0x1a, 89, strings, 0)
      // The second segment starts at the count the first returned, so their strings fill
      // consecutive slots.
      count = unpackSegment("", 0x13, 90, strings, count)
      return strings
    }

    // A segment is a run of chunks, each preceded by its length char (the first length is given)
    private fun unpackSegment(data: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
        }
        into[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        length = data[pos].code
        pos++
      }
    }

    // Strings are kept masked and decoded on first use, then cached
    private fun decodeString(selector: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the result must be below 11 to hit a slot.
      val index = (selector xor salt xor 0xfffffc55.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The shift is lowered from both starting keys, wrapping below zero: with low bytes 0x34 and
      // 0x12 and a shift of 0x40, evenKey becomes 244 and oddKey 210.
      val shift = BYTE_PERMUTATION[chars[0].code and 0xff]
      val mixed = seed xor salt
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate running keys; each key is rotated right by three bits
      // and mixed with the char just decoded, so chars must be decoded in order.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Stored after decoding, so later calls with the same index return this instance without
      // redoing the loop.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
