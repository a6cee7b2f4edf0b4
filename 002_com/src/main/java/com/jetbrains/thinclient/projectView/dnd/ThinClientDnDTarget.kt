/*
 * Turns drops onto the thin client's project view tree into requests for the backend. getSource
 * accepts either an already wrapped attached object or a native drop event that carries a Java
 * file list, and getTarget takes the last component of the tree path if it is a project view node.
 * execute builds one of two requests: a move of project view items identified by node ids, or a
 * drop of local files whose absolute paths are converted to remote addresses. Either request is
 * passed to scheduleRunDndActionOnBackend together with the pane.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rdclient.projectView.DnDClientTarget
import com.jetbrains.rdserver.clipboard.toRemoteFileAddress
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException
import javax.swing.tree.TreePath

class ThinClientDnDTarget(
  private val pane: ThinClientProjectViewPane
) : DnDClientTarget<ThinClientDndAttachedObject, ThinClientProjectViewNode>(pane) {

  override fun getSource(obj: Any): ThinClientDndAttachedObject? = extractSupportedSourceOrNull(obj)

  override fun getTarget(path: TreePath): ThinClientProjectViewNode? = path.lastPathComponent as? ThinClientProjectViewNode

  override fun getTargetOrderType(target: ThinClientProjectViewNode): RdDndTargetType {
    // The order type comes from the node's descriptor and falls back to Default when the
    // descriptor or its value is null.
    return target.descriptor?.dndTargetType ?: RdDndTargetType.Default
  }

  override fun isApplicableFor(
    source: ThinClientDndAttachedObject,
    target: ThinClientProjectViewNode,
    orderType: RdDndOrderType,
    actionType: RdDndActionType
  ): Boolean {
    // Only a single-item drag is compared with the target, so a multi-item selection that includes
    // the target is still accepted. For local files the id is null, so a node whose id is also
    // null gives null == null and the drop is rejected.
    val movingObjectId = (source as? ThinClientDndAttachedObject.ProjectViewItems)?.ids?.singleOrNull()
    if (movingObjectId == target.id) {
      return false  // drag/drop onto itself is meaningless
    }
    return true
  }

  override fun execute(
    source: ThinClientDndAttachedObject,
    target: ThinClientProjectViewNode,
    orderType: RdDndOrderType,
    actionType: RdDndActionType
  ) {
    // A target node without an id ends the drop silently, with no request sent.
    val targetNodeId: Int = target.id ?: return
    when (source) {
      is ThinClientDndAttachedObject.ProjectViewItems -> {
        val dndRequest: AbstractRdProjectViewDndAction = DndItemsInsideSelf(source.ids, targetNodeId, actionType, orderType)
        scheduleRunDndActionOnBackend(dndRequest, pane)
      }
      is ThinClientDndAttachedObject.LocalFiles -> {
        val filesTransferable = source.filesTransferable
        // If there is no transferable or it lacks the file-list flavor, the method returns without
        // sending anything.
        val fileAddresses: List<String> = if (filesTransferable != null && filesTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          // unreadable transfer data is treated as nothing to drop
          val transferObject = try {
            filesTransferable.getTransferData(DataFlavor.javaFileListFlavor)
          }
          catch (e: UnsupportedFlavorException) {
            null
          }
          catch (e: IOException) {
            null
          }
          when (transferObject) {
            is List<*> -> transferObject.map { it as File }.map { file -> toRemoteFileAddress(file.absolutePath) }
            else -> return
          }
        }
        else {
          return
        }

        // An empty file list sends no request to the backend.
        if (fileAddresses.isEmpty()) {
          return
        }
        val dndRequest: AbstractRdProjectViewDndAction = DndFileFromClientFsToBackend(fileAddresses, targetNodeId, actionType, orderType)
        scheduleRunDndActionOnBackend(dndRequest, pane)
      }
    }
  }

  private fun extractSupportedSourceOrNull(obj: Any): ThinClientDndAttachedObject? = when (obj) {
    is ThinClientDndAttachedObject -> obj
    is DnDNativeTarget.EventInfo -> if (isFileFromLocalFileSystem(obj)) ThinClientDndAttachedObject.LocalFiles(obj.transferable) else null
    else -> null
  }

  /**
   * Only the file-list flavor counts, so native drops of any other kind give a null source and are
   * not accepted.
   */
  private fun isFileFromLocalFileSystem(eventInfo: DnDNativeTarget.EventInfo): Boolean {
    return eventInfo.transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
  }
}
