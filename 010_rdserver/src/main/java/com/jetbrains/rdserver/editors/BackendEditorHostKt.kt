/*
 * Builds a patch that replays the current text and caret state of the given text controls for one
 * client session, then schedules markup recovery for their documents and editors. All assertion,
 * log and session-name strings come from decodeString, which fills decodedStrings lazily from
 * encodedStrings and caches each entry. getEditorStates opens an accumulating session on the
 * session's patch engine and sends initial text and caret changes into it. It then builds the
 * patch, and if the call leaves a patch active where none was before, it closes sessions until
 * none remain.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.getEngine
import java.lang.invoke.MethodHandles

// Per-position keys used to unpack the packed string table
private val UNPACK_KEYS = intArrayOf(72, 37, 2, 122, 100, 44, 42)

// Shift table indexed by the first character of an encoded string
private val DECODE_SHIFTS = intArrayOf(
  244, 42, 188, 67, 167, 189, 99, 195, 61, 184,
  240, 229, 49, 174, 185, 175, 66, 51, 146, 52,
  177, 148, 87, 5, 12, 45, 186, 79, 14, 192,
  28, 238, 94, 57, 144, 53, 98, 16, 149, 39,
  145, 36, 129, 6, 252, 255, 142, 0, 150, 190,
  30, 81, 100, 169, 56, 154, 163, 34, 230, 7,
  32, 210, 18, 158, 33, 82, 54, 84, 182, 19,
  141, 23, 22, 21, 115, 44, 207, 164, 162, 223,
  25, 92, 26, 43, 236, 152, 63, 73, 193, 47,
  153, 89, 72, 109, 247, 78, 237, 116, 65, 29,
  4, 160, 41, 90, 241, 161, 213, 46, 215, 171,
  75, 70, 211, 170, 233, 173, 74, 209, 197, 191,
  179, 119, 114, 212, 130, 118, 219, 156, 113, 17,
  138, 137, 20, 200, 97, 248, 40, 224, 196, 139,
  228, 220, 62, 85, 143, 181, 128, 194, 37, 80,
  106, 251, 216, 11, 112, 208, 9, 254, 3, 102,
  126, 159, 165, 222, 199, 232, 86, 226, 172, 198,
  2, 55, 249, 10, 131, 48, 27, 68, 50, 76,
  136, 133, 134, 15, 13, 38, 155, 124, 225, 217,
  231, 205, 35, 71, 120, 103, 101, 117, 122, 108,
  242, 104, 88, 234, 60, 64, 77, 180, 110, 204,
  202, 127, 69, 253, 95, 135, 31, 245, 132, 8,
  214, 121, 83, 105, 96, 235, 227, 187, 168, 59,
  111, 221, 140, 1, 183, 166, 91, 123, 24, 93,
  243, 107, 239, 203, 201, 250, 178, 206, 157, 176,
  147, 218, 246, 151, 58, 125,
)

/**
 * Filled once when the file's class is initialised; decodedStrings holds the lazily decoded
 * results for the same 17 slots.
 */
private val encodedStrings: Array<String?> = readEncodedStrings()
private val decodedStrings: Array<String?> = arrayOfNulls(17)

private val LOG = logger<BackendEditorHost>()

/**
 * The second pass starts at the count returned by the first, so its entries land after the first
 * pass's entries instead of overwriting them.
 */
private fun readEncodedStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(17)
  val count = unpackStrings("", 27, 17, strings, 0)
  unpackStrings("", 13, 56, strings, count)
  return strings
}

/**
 * Each piece is XORed character by character with mask xor UNPACK_KEYS[i % 7], and the key cycles
 * every 7 characters. After the first piece, the length of each piece is read from the single
 * character just before it. Returns the next free slot index.
 */
private fun unpackStrings(packed: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
  var count = start
  var length = firstLength
  var position = 0
  while (true) {
    val chars = packed.substring(position, position + length).toCharArray()
    var i = 0
    do {
      chars[i] = (chars[i].code xor (mask xor UNPACK_KEYS[i % 7])).toChar()
      i++
    } while (i < chars.size)
    target[count++] = String(chars).intern()
    position += length
    if (position >= packed.length) {
      return count
    }
    length = packed[position].code
    position++
  }
}

private fun decodeString(index: Int, seed: Int, key: Int): String {
  // The slot is the low 16 bits of index xor key xor a fixed constant. Once a slot is cached,
  // later calls return that string whatever seed they pass.
  val slot = (index xor key xor 0xffffb2cf.toInt()) and 0xffff
  if (decodedStrings[slot] == null) {
    val chars = encodedStrings[slot]!!.toCharArray()
    val shift = DECODE_SHIFTS[chars[0].code and 0xff]
    val mixed = seed xor key
    // Two running keys are used, one for even and one for odd positions. Each starts from one byte
    // of seed xor key minus a shift chosen by the first character, wrapped into 0..255.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key is rotated right by 3 within a byte and mixed with the decoded character, so
        // each character depends on every earlier character of the same parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    decodedStrings[slot] = String(chars).intern()
  }
  return decodedStrings[slot]!!
}

internal suspend fun ClientAppSession.getEditorStates(ids: List<TextControlId>): RdPatch {
  // Only the low 32 bits of the Long literal are kept.
  val key = 130598598682120L.toInt()
  assert(ids.isNotEmpty()) { decodeString(-1528145130 - -14769, 1528145130 - 28970, key) }
  LOG.warn("${decodeString(-1528145130 - -14768, 1528145130 - 20904, key)}${clientId}${decodeString(-1528145130 - -14767, -1528145130 - -38158, key)}$ids")
  val patch: RdPatch
  try {
    val backendEditorHost = BackendEditorHost.getInstance(this)
    val patchEngine = getEngine()
    val sessionName = decodeString(-1528145130 - -14766, -1528145130 - -38205, key)
    patchEngine.softAssertThereIsNoActivePatch(decodeString(-1528145130 - -14765, 1528145130 - 27489, key))
    // Recorded so that cleanup below closes only sessions that this call left open, never one that
    // a caller already had active.
    val hadActivePatch = patchEngine.hasActivePatch
    val resultPatch = try {
      // use closes the session on exit, including when the block throws.
      patchEngine.openAccumulatingSession(false, sessionName).use {
        val token = it as RdPatchEngine.ChangeAccumulatingSessionToken
        val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
        // Failures while sending initial state are logged rather than rethrown, so a patch is
        // still built from whatever was accumulated before the failure.
        runCatching {
          token.session.changeScope
          ids.forEach { id ->
            val documentSynchronizer = id.documentId.toSynchronizerOrNull(this) ?: return@forEach
            (documentSynchronizer as? PatchEngineDocumentSynchronizer)?.sendInitialTextChange()
            // A control without an editor synchronizer still has its document text sent; only its
            // caret state is skipped.
            backendEditorHost.tryGetSynchronizer(id)?.sendInitialCaretState()
          }
        }.getOrLogException(logger)
        token.session.buildPatchAndClear()
      }
    }
    catch (e: Throwable) {
      // On failure, any patch left active by this call is closed before the original exception is
      // rethrown.
      if (!hadActivePatch && patchEngine.hasActivePatch) {
        logger<PatchEngine>().error(decodeString(-1528145130 - -14776, -1528145130 - -38138, key))
        while (patchEngine.hasActivePatch) {
          patchEngine.closeCurrentSession(decodeString(-1528145130 - -14775, 1528145130 - 40685, key) + sessionName)
        }
      }
      throw e
    }
    // The same check runs on the success path, because buildPatchAndClear and closing the session
    // may still leave a patch active.
    if (!hadActivePatch && patchEngine.hasActivePatch) {
      logger<PatchEngine>().error(decodeString(-1528145130 - -14762, 1528145130 - 12264, key))
      while (patchEngine.hasActivePatch) {
        patchEngine.closeCurrentSession(decodeString(-1528145130 - -14777, -1528145130 - -9992, key) + sessionName)
      }
    }
    // Runs later on the UI thread, after the patch has been returned, and does nothing if the
    // session was disposed in the meantime.
    application.invokeLater {
      if (isDisposed) {
        return@invokeLater
      }
      // Sets keep each document and editor to one recovery even when several ids share it.
      val documents = hashSetOf<Document>()
      val editors = hashSetOf<Editor>()
      ids.forEach { id ->
        val documentSynchronizer = id.documentId.toSynchronizerOrNull(this) ?: return@forEach
        documents.add(documentSynchronizer.document)
        val editorSynchronizer = backendEditorHost.tryGetSynchronizer(id) ?: return@forEach
        editors.add(editorSynchronizer.editor)
      }
      val markupHost = BackendMarkupHost.getInstance(this)
      // Document contributors are looked up once for every project session, because a document's
      // markup is kept per project.
      documents.forEach { document ->
        projectSessions.forEach { projectSession ->
          markupHost.getContributor(document, projectSession.project)?.recoverMarkupState()
        }
      }
      editors.forEach { editor ->
        markupHost.getContributor(editor)?.recoverMarkupState()
      }
    }

    patch = resultPatch
  }
  catch (t: Throwable) {
    // Logged and rethrown, so the caller still receives the original failure.
    LOG.warn(decodeString(-1528145130 - -14773, -1528145130 - -31910, key))
    throw t
  }
  LOG.warn(decodeString(-1528145130 - -14774, 1528145130 - 11562, key))
  return patch
}
