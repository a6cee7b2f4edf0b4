/*
 * Lets users drag selected project-view nodes out of the thin-client tree, and builds drag labels
 * for those nodes and for dragged local files. startDragging packs the selected node ids and the
 * first node's name into a ProjectViewItems bean, and getName turns the bean into a label. When a
 * drop fails outside the client's root pane, dragDropEnd sends the backend a
 * copy-to-client-file-system request. The companion fills encryptedStrings once in init, and
 * decryptString decodes an entry on demand and caches it in decryptedStrings; getCopiedFileName
 * uses the results as bundle message keys.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.openapi.application.EDT
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromBackendToClientFs
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rdclient.projectView.DnDClientSource
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.dnd.ThinClientDndAttachedObject.ProjectViewItems
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.dnd.DragSourceDropEvent
import java.io.File
import java.io.IOException
import javax.swing.SwingUtilities

internal class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDClientSource(pane) {
  /**
   * Only checks that something is selected, so startDragging can still return null when no
   * selected object is a ThinClientProjectViewNode or none of them has an id.
   */
  override fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean {
    return pane.getSelectedUserObjects().any()
  }

  override fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean? {
    val selectedNodes = pane.getSelectedUserObjects().filterIsInstance<ThinClientProjectViewNode>()
    if (selectedNodes.isEmpty()) return null

    // The label comes from the first selected node only: for nodes a (id 1) and b (null id), the
    // bean carries a's name and ids [1].
    val name = selectedNodes.first().name
    val ids = selectedNodes.mapNotNull { it.id }

    // If every selected node lacks an id, no drag starts even though canStartDragging returned
    // true.
    return if (ids.any()) {
      DnDDragStartBean(ProjectViewItems(
        name = name,
        ids = ids,
      ))
    }
    else null
  }

  override fun getName(bean: DnDDragStartBean): String? {
    val attachedObject = bean.attachedObject
    return when (attachedObject) {
      is ProjectViewItems -> attachedObject.name
      is ThinClientDndAttachedObject.LocalFiles -> getCopiedFileName(attachedObject)
      else -> null
    }
  }

  /**
   * Reads the file list flavor; a missing transferable, an unsupported flavor, an I/O failure or a
   * non-list payload all end in the no-argument message below.
   */
  private fun getCopiedFileName(data: ThinClientDndAttachedObject.LocalFiles): String? {
    val seed = 98077328456043L
    val transferable = data.filesTransferable
    val flavor = DataFlavor.javaFileListFlavor
    val items = if (transferable != null && transferable.isDataFlavorSupported(flavor)) {
      try {
        transferable.getTransferData(flavor) as? List<*>
      }
      catch (e: UnsupportedFlavorException) {
        null
      }
      catch (e: IOException) {
        null
      }
    }
    else null
    if (items.isNullOrEmpty()) {
      return PlatformFrontendSplitBundle.message(
        decryptString(-1750308780 + (-4824).toChar().code, -1750308780 + (-14470).toChar().code, seed.toInt()))
    }
    // Passes the first file's name and the number of other files, so three dragged files give the
    // first name and 2.
    return PlatformFrontendSplitBundle.message(
      decryptString(-1750308780 + (-4833).toChar().code, 1750308780 - (-2623).toChar().code, seed.toInt()),
      (items.first() as File).name, items.size - 1)
  }

  override fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {
    // Both events are needed to judge where a failed drop landed.
    if (dragEvent == null || dropEvent == null) {
      return
    }
    // A successful drop is left to its target; only failed drops go on.
    if (dropEvent.dropSuccess) {
      return
    }

    // A failed drop of project view items outside the client window copies them to the client file system.
    val sourceDndAttachedObject = dragEvent.attachedObject as? ProjectViewItems ?: return

    // Runs on the EDT because it queries Swing components; the coroutine belongs to the pane
    // binding's lifetime and is cancelled with it.
    pane.binding.lifetime.coroutineScope.launch(Dispatchers.EDT) {
      val screenLocation = dropEvent.location ?: return@launch
      val rootPane = SwingUtilities.getRootPane(pane.tree) ?: return@launch
      // Converts the point in place, so the contains check below works in root-pane coordinates.
      SwingUtilities.convertPointFromScreen(screenLocation, rootPane)
      if (rootPane.contains(screenLocation)) {
        return@launch // dropped inside the client window
      }

      val dndRequest = createProjectViewToClientFsDndRequest(sourceDndAttachedObject) ?: return@launch

      // The backend request is dispatched off the EDT.
      withContext(Dispatchers.Default) {
        scheduleRunDndActionOnBackend(dndRequest, pane)
      }
    }
  }

  /**
   * Always builds a Copy with no ordering for all dragged ids; the shown code never returns null.
   */
  private fun createProjectViewToClientFsDndRequest(source: ProjectViewItems): AbstractRdProjectViewDndAction? {
    return DndFileFromBackendToClientFs(
      source.ids,
      RdDndActionType.Copy,
      RdDndOrderType.None,
    )
  }

  private companion object {
    /**
     * Cycled by character position (j % 7) and combined with the per-call key.
     */
    private val CHUNK_MASKS = intArrayOf(12, 57, 86, 114, 75, 100, 122)

    /**
     * Has 256 entries, so any low byte of a first character is a valid index.
     */
    private val SEED_TABLE = intArrayOf(
      151, 17, 139, 116, 241, 130, 204, 136, 181, 4,
      251, 51, 8, 111, 196, 206, 88, 115, 119, 7,
      82, 128, 66, 244, 62, 140, 12, 252, 45, 201,
      154, 190, 237, 96, 98, 205, 102, 41, 65, 125,
      210, 104, 135, 33, 79, 86, 199, 143, 245, 192,
      109, 100, 23, 22, 249, 26, 52, 76, 24, 37,
      247, 174, 103, 176, 99, 132, 239, 0, 197, 253,
      43, 233, 209, 35, 234, 186, 63, 36, 170, 226,
      254, 13, 138, 28, 148, 21, 123, 157, 78, 118,
      90, 152, 67, 68, 191, 54, 83, 146, 34, 166,
      231, 112, 193, 60, 223, 200, 127, 180, 122, 91,
      167, 246, 49, 50, 188, 164, 5, 74, 126, 144,
      242, 40, 120, 31, 110, 214, 149, 134, 97, 46,
      58, 160, 27, 211, 172, 92, 18, 232, 235, 163,
      183, 114, 85, 75, 105, 56, 9, 194, 47, 165,
      77, 20, 19, 72, 150, 61, 32, 87, 64, 81,
      147, 137, 117, 129, 124, 171, 25, 189, 169, 213,
      243, 238, 168, 121, 2, 48, 173, 219, 80, 101,
      162, 142, 30, 70, 161, 250, 195, 159, 255, 3,
      53, 207, 29, 141, 11, 230, 14, 113, 71, 216,
      44, 57, 236, 1, 15, 108, 179, 212, 42, 106,
      6, 248, 39, 240, 59, 177, 158, 55, 229, 222,
      220, 228, 131, 94, 69, 89, 10, 202, 38, 153,
      107, 185, 217, 175, 133, 182, 224, 208, 187, 93,
      215, 198, 218, 145, 95, 225, 155, 203, 221, 227,
      156, 184, 84, 16, 178, 73,
    )

    /**
     * Both tables have ten slots; an unpacked count or decoded index of ten or more throws.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls(10)
    private val decryptedStrings: Array<String?> = arrayOfNulls(10)

    init {
      val count = unpackChunks("", '\u0004'.code, 94, 0)
      // The second pass starts at the count the first pass returned, so its strings follow the
      // first pass's strings.
      unpackChunks("", ')'.code, 81, count)
    }

    // Each packed string holds chunks; the first chunk length is given, every later one is prefixed by its length char.
    private fun unpackChunks(packed: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      var length = firstLength
      // Starts at -1 so the increment below reads the first chunk from 0; on later passes the
      // increment skips the length char.
      var offset = -1
      while (true) {
        offset++
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
        }
        encryptedStrings[count++] = String(chars).intern()
        offset += length
        if (offset >= packed.length) {
          return count
        }
        length = packed[offset].code
      }
    }

    private fun decryptString(selector: Int, seedBits: Int, salt: Int): String {
      // Only the low 16 bits form the index, which selects both the cached and the packed entry.
      val index = (selector xor salt xor 0xffffec10.toInt()) and 0xffff
      // Each entry is decoded at most once per process.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The first character's low byte picks the starting offset that both keys subtract.
      val start = SEED_TABLE[chars[0].code and 0xff]
      val mixed = seedBits xor salt
      // Keys wrap into 0..255: a low byte of 10 with start 20 gives -10 + 256 = 246.
      var evenKey = (mixed and 0xff) - start
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key comes from the second byte of mixed.
      var oddKey = ((mixed and 0xffff) ushr 8) - start
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Each key rotates right by 3 within a byte and mixes in the decoded char: key 1 becomes
          // 32, and after decoding 'A' (65) it becomes 32 xor 65 = 97.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached so repeated lookups return the same instance.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }
}
