/*
 * Runs IntelliJ console and stack-trace filters on the backend over text sent by a remote client,
 * and turns each match into a highlighter or hyperlink model for the protocol. Both protocol
 * handlers go through calculateItems, which runs the filters over the text, and createModel, which
 * converts each result item. Navigation keeps no state between calls: it runs the filters again
 * and finds the item whose model equals the hyperlink the client sent back. The work runs in
 * non-blocking read actions on the application executor, and these are expired once the service
 * lifetime ends.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel

class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
  init {
    // Both handlers are registered once, on the UI thread, and stay bound for the service
    // lifetime.
    serviceLifetime.launchOnUi {
      bindWithModel()
    }
  }

  /**
   * Gives each model returned by applyFilter a new id; navigate does not advance it.
   */
  private var idCounter = 0L

  private fun bindWithModel() {
    val model = session.protocolModel.filterProviderModel
    // The items are computed again from the request text, and the first one whose model, built
    // with the hyperlink's own id, equals the sent hyperlink is navigated to; with the id fixed,
    // the match depends on the remaining model fields.
    model.navigate.advise(serviceLifetime) {
      ReadAction.nonBlocking<Filter.ResultItem?> {
        calculateItems(it.text, it.filterKind).firstOrNull { item ->
          val currentHyperlinkModel = item.createModel(it.hyperlink.id)
          currentHyperlinkModel == it.hyperlink
        }
      }.expireWhen { serviceLifetime.isNotAlive }
        .withDocumentsCommitted(session.project)
        .finishOnUiThread(ModalityState.any()) { item ->
          item?.hyperlinkInfo?.navigate(session.project)
        }
        .submit(AppExecutorUtil.getAppExecutorService())
    }

    // Returns the task at once and completes it from the background read action.
    model.applyFilter.set { _, request ->
      val task = RdTask<List<FilterHighlighterModelBase>>()
      ReadAction.nonBlocking {
        // A filter that throws is logged and the reply becomes an empty list instead of a failure.
        val result = kotlin.runCatching {
          val result = mutableListOf<FilterHighlighterModelBase>()
          for (item in calculateItems(request.text, request.filterKind)) {
            // The counter advances before createModel runs, so dropped items still use up ids:
            // with three items where the second yields null, the reply holds ids n and n+2 and the
            // counter ends at n+3.
            item.createModel(idCounter++)?.let {
              result.add(it)
            }
          }
          result
        }.getOrLogException(LOG) ?: emptyList()
        task.set(result)
      }.expireWhen { serviceLifetime.isNotAlive }
        .withDocumentsCommitted(session.project)
        .submit(AppExecutorUtil.getAppExecutorService())
      task
    }
  }

  private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
    // Each line is read from a read-only document, so filters see normal line offsets.
    val document = DocumentImpl(text, true)
    document.setReadOnly(true)
    val compositeFilter = createFilter(filterKind)
    val items = mutableListOf<Filter.ResultItem>()
    for (i in 0 until document.lineCount) {
      val offset = document.getLineStartOffset(i)
      val lineText = EditorHyperlinkSupport.getLineText(document, i, true)

      val result = compositeFilter.applyFilter(lineText, offset + lineText.length)
      result?.let { items.addAll(it.resultItems) }
    }
    // Heavy filters run once over the whole document after all light passes, and only if some
    // filter in the composite asks for them.
    if (!compositeFilter.shouldRunHeavy()) return items
    compositeFilter.applyHeavyFilter(document, 0, 0) {
      items.addAll(it.resultItems)
    }
    return items
  }

  private fun createFilter(filterKind: FilterKind): CompositeFilter {
    val filters = mutableListOf<Filter>()
    val project = session.project

    // All enables both groups, and StackTrace or Console enables one; any other kind yields an
    // empty composite and so no items.
    val needStack = FilterKind.StackTrace == filterKind || FilterKind.All == filterKind
    val needConsoleFilters = FilterKind.Console == filterKind || FilterKind.All == filterKind
    if (needStack) {
      filters.addAll(AnalyzeStacktraceUtil.EP_NAME.getExtensions(project))
    }

    if (needConsoleFilters) {
      // Each provider's default filters for the project, flattened in provider order.
      filters.addAll(ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap {
        it.getDefaultFilters(project).toList()
      })
    }
    return CompositeFilter(project, filters)
  }

  /**
   * Picks the colour key as follows: followed-hyperlink attributes always map to the
   * followed-hyperlink key; otherwise tryRecoverKey looks for a key matching the highlight
   * attributes. An item without a link becomes a plain highlighter, or null if no key is found. An
   * item with a link falls back to the standard hyperlink key.
   */
  private fun Filter.ResultItem.createModel(id: Long): FilterHighlighterModelBase? {
    val globalScheme = EditorColorsManager.getInstance().globalScheme
    val colorsKey = this.followedHyperlinkAttributes?.let { CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES }
                    ?: tryRecoverKey(globalScheme, this.highlightAttributes)

    val hyperLink = hyperlinkInfo
    if (hyperLink == null) {
      if (colorsKey == null) {
        // Logs the attributes that have no matching key; the item is dropped.
        LOG.warn(decodeString(980272530 - 26213, -980272530 - -30704, 95228995117649L.toInt()) + this.highlightAttributes)
        return null
      } else {
        val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(colorsKey)
        val registration = colorsKey.toModel()
        return FilterHighlighterModel(registration, id, properties, highlightStartOffset, highlightEndOffset)
      }
    }

    val defaultKey = colorsKey ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
    val registration = defaultKey.toModel()
    val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(defaultKey)
    // The occurrence-navigation flag is passed through unchanged with the link's range.
    return FilterHyperlinkModel(hyperLink.includeInOccurenceNavigation(), registration, id, properties, highlightStartOffset,
                                highlightEndOffset)
  }

  companion object {
    // Substitution value chosen by the first character of a packed string
    private val SHIFT_TABLE = intArrayOf(
      172, 216, 74, 225, 179, 235, 186, 139, 236, 32, 170, 39, 167, 153, 87, 107,
      171, 215, 111, 253, 245, 232, 4, 76, 100, 147, 0, 150, 227, 132, 189, 193,
      137, 40, 112, 81, 70, 182, 246, 144, 213, 157, 26, 255, 234, 51, 22, 146,
      84, 204, 53, 85, 128, 69, 95, 250, 120, 101, 242, 2, 239, 133, 110, 166,
      208, 13, 210, 168, 174, 169, 154, 240, 83, 130, 196, 41, 47, 38, 194, 59,
      155, 77, 233, 27, 249, 19, 230, 163, 159, 12, 207, 187, 61, 94, 28, 143,
      138, 31, 251, 72, 24, 52, 66, 241, 62, 252, 103, 248, 113, 16, 122, 43,
      18, 75, 46, 36, 244, 79, 20, 93, 35, 129, 91, 200, 218, 71, 63, 219,
      90, 151, 197, 42, 161, 231, 30, 11, 152, 99, 25, 191, 237, 6, 33, 125,
      44, 195, 1, 58, 106, 104, 98, 221, 180, 108, 201, 114, 7, 21, 223, 17,
      48, 134, 80, 176, 15, 127, 88, 229, 243, 254, 102, 119, 202, 34, 86, 140,
      3, 224, 211, 209, 56, 164, 181, 29, 212, 192, 217, 65, 126, 214, 149, 247,
      109, 121, 96, 115, 105, 220, 97, 175, 68, 14, 118, 158, 188, 10, 178, 116,
      145, 190, 173, 205, 131, 67, 135, 45, 9, 222, 117, 136, 54, 156, 198, 73,
      37, 64, 238, 55, 228, 148, 162, 89, 177, 57, 160, 123, 78, 165, 206, 50,
      8, 199, 183, 82, 5, 185, 142, 49, 226, 23, 141, 203, 60, 92, 124, 184
    )

    // Packed strings; each part starts with a chunk of fixed length,
    // every further chunk is preceded by a character holding its length
    private val packedStrings: Array<String> = unpackStrings()
    /**
     * One cache slot per unpacked string, matching the capacity used in unpackStrings.
     */
    private val decodedStrings = arrayOfNulls<String>(11)

    private val LOG = logger<BackendConsoleFilterHost>()

    /**
     * Parts are appended in order, so a string's slot is its position across both parts.
     */
    private fun unpackStrings(): Array<String> {
      val strings = ArrayList<String>(11)
      unpackPart("", 7, 51, strings)
      unpackPart("", 19, 25, strings)
      return strings.toTypedArray()
    }

    /**
     * Each character in a chunk is XORed with seed XOR one of seven step values, chosen by the
     * character's position in the chunk modulo 7; after each chunk, the next character gives the
     * length of the following chunk.
     */
    private fun unpackPart(packed: String, firstLength: Int, seed: Int, into: MutableList<String>) {
      var offset = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          val step = when (i % 7) {
            0 -> 54
            1 -> 109
            2 -> 81
            3 -> 9
            4 -> 122
            5 -> 80
            else -> 55
          }
          chars[i] = (chars[i].code xor (seed xor step)).toChar()
        }
        into.add(String(chars).intern())
        offset += length
        // Stops once the offset reaches the end of the packed text.
        if (offset >= packed.length) return
        length = packed[offset].code
        offset++
      }
    }

    // Decodes a packed string once and caches it; even and odd characters use separate rolling keys
    private fun decodeString(slotCode: Int, keyCode: Int, mask: Int): String {
      // The slot comes from XORing the arguments, masked to 16 bits, and indexes both arrays.
      val slot = (slotCode xor mask xor 0x7d79) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = packedStrings[slot].toCharArray()
      // The shift is chosen by the low byte of the first packed character.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val key = keyCode xor mask
      // Subtraction wraps modulo 256: a low key byte of 10 with a shift of 30 gives -20, stored as
      // 236.
      var evenKey = ((key and 0xff) - shift).let { if (it < 0) it + 256 else it }
      var oddKey = (((key and 0xffff) ushr 8) - shift).let { if (it < 0) it + 256 else it }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and then XORed with the decoded character:
          // a key of 1 becomes 32 before the XOR.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored so later calls for the same slot skip decoding.
      return String(chars).intern().also { decodedStrings[slot] = it }
    }
  }
}
