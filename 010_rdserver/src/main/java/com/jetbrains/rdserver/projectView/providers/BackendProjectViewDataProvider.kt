/*
 * Converts the project view selection of a client session into action data. It reads the session
 * and the selected nodes from the snapshot, keeps only ProjectViewNode entries, and writes them to
 * the sink under selection, navigation, file, PSI and module keys. Copy, cut, paste and delete
 * providers are set only when the session has file write access. Most keys are lazy and are
 * computed on demand from the captured node list, mostly through psiItems and
 * findPsiFileSystemItem.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.CopyPasteDelegator
import com.intellij.ide.DeleteProvider
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.ProjectRootsUtil
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

internal class BackendProjectViewDataProvider : BackendActionDataProvider {

  override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
    // If the session or the selection object is missing from the snapshot, nothing is written to
    // the sink at all, unlike an empty selection.
    val projectSession = snapshot[BackendDataKeys.PROJECT_SESSION] as? ClientProjectSession ?: return
    // an empty selection still provides data, only with null values
    val selectedTreeNodes = (snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] as? BackendProjectViewSelection ?: return)
        .getNodes(projectSession)
        .filterIsInstance<ProjectViewNode<*>>()
        .ifEmpty { null }

    val project = projectSession.project
    // getSelectedElements is overridden so that copy, cut and paste act on the backend selection
    // instead of the panel. It returns an empty array when no node resolves to a file system item.
    val copyPasteDelegator = object: CopyPasteDelegator(project, JPanel()) {
      override fun getSelectedElements(dataContext: DataContext): Array<PsiFileSystemItem> {
        return selectedTreeNodes.psiItems()?.toTypedArray() ?: arrayOf()
      }
    }

    sink[LangDataKeys.IDE_VIEW] = BackendIdeView { selectedTreeNodes.psiItems() }
    // The getter runs while the snapshot is built, so write access is checked at that point and
    // the stored value is either the provider or null.
    sink[PlatformDataKeys.COPY_PROVIDER] = projectSession.withCheckingPermissions { copyPasteDelegator.copyProvider }
    sink[PlatformDataKeys.CUT_PROVIDER] = projectSession.withCheckingPermissions { copyPasteDelegator.cutProvider }
    sink[PlatformDataKeys.PASTE_PROVIDER] = projectSession.withCheckingPermissions { copyPasteDelegator.pasteProvider }
    // Selecting a module, or the content root of an unloaded module, selects the module delete
    // provider. A selection of plain files leaves both lists empty and uses
    // BackendProjectViewDeleteElementProvider.
    sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = projectSession.withCheckingPermissions {
      val selectedItems = selectedTreeNodes.psiItems().orEmpty()
      val moduleContexts = moduleContexts(project, selectedItems.toTypedArray())
      val unloadedModules = getUnloadedModules(project, selectedItems)
      val deleteProvider: DeleteProvider = if (moduleContexts.isEmpty() && unloadedModules.isEmpty()) {
        BackendProjectViewDeleteElementProvider
      } else {
        ModuleDeleteProvider.getInstance()
      }
      return@withCheckingPermissions deleteProvider
    }

    // With two nodes selected this is null, while SELECTED_ITEMS still holds both.
    sink[PlatformCoreDataKeys.SELECTED_ITEM] = selectedTreeNodes?.singleOrNull()
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = selectedTreeNodes?.toTypedArray()
    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) { selectedTreeNodes?.toTypedArray() }
    sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) { selectedTreeNodes.psiItems()?.map { it.virtualFile }?.toTypedArray() }
    // With several items, only the first node that resolves to a file system item is used.
    sink.lazy(CommonDataKeys.VIRTUAL_FILE) { selectedTreeNodes.psiItems()?.firstOrNull()?.virtualFile }
    sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) { selectedTreeNodes?.mapNotNull { it.value as? PsiElement }?.toTypedArray() }
    sink.lazy(LangDataKeys.PSI_ELEMENT) { selectedTreeNodes?.firstNotNullOfOrNull { it.value as? PsiElement } }
    // The first selected directory wins. If no directory is selected, the directory of the first
    // selected file that has one is used.
    sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
      selectedTreeNodes.psiItems()?.filterIsInstance<PsiDirectory>()?.firstOrNull()
      ?: selectedTreeNodes.psiItems()?.firstNotNullOfOrNull { (it as? PsiFile)?.containingDirectory }
    }

    // This is set only when every resolvable item maps to the same single module. Items from two
    // modules give null.
    sink.lazy(PlatformCoreDataKeys.MODULE) { selectedTreeNodes.psiItems()?.mapNotNull { ModuleUtilCore.findModuleForPsiElement(it) }?.distinct()?.singleOrNull() }

    sink.lazy(LangDataKeys.MODULE_CONTEXT) {
      // A module context is given only for a single selected node.
      val singleElement = selectedTreeNodes?.singleOrNull() ?: return@lazy null
      return@lazy moduleContext(projectSession.project, singleElement.value)
    }

    sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) {
      // Nodes with a null value are skipped. An empty selection passes an empty array.
      val selectedElements = selectedTreeNodes?.mapNotNull { it.value }?.toTypedArray() ?: emptyArray()
      return@lazy moduleContexts(projectSession.project, selectedElements).toTypedArray()
    }
    sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
      selectedTreeNodes?.mapNotNull { it.value as? ModuleGroup }?.toTypedArray()
    }
  }

  /**
   * When the session lacks file write access, the getter is never called and null is returned.
   */
  private fun <T> ClientProjectSession.withCheckingPermissions(getter: () -> T?): T? {
    val permissionManager = ClientPermissionManager.getInstance(this)
    if (!permissionManager.hasFileWriteAccess()) return null
    return getter()
  }

  /**
   * Only directories are checked, because unloaded modules are looked up by content root.
   */
  private fun getUnloadedModules(project: Project, psiItems: List<PsiFileSystemItem>): List<UnloadedModuleDescription> {
    return psiItems.filterIsInstance<PsiDirectory>().mapNotNull { psiItem ->
      val directory = psiItem.virtualFile
      return@mapNotNull ProjectRootsUtil.findUnloadedModuleByContentRoot(directory, project)?.let {
        ModuleManager.getInstance(project).getUnloadedModuleDescription(it)
      }
    }
  }

  private fun AbstractTreeNode<*>.findPsiFileSystemItem(): PsiFileSystemItem? {
    // The inner return exits the whole function. A PSI element without a containing file yields
    // null and never reaches the virtual file lookup below.
    return value as? PsiFileSystemItem ?: (value as? PsiElement)?.let { return it.containingFile } ?: run {
      val projectViewNode = this as? ProjectViewNode<*> ?: return null
      val vFile = projectViewNode.virtualFile ?: return null
      PsiUtilCore.findFileSystemItem(projectViewNode.project, vFile)
    }
  }

  /**
   * Returns null, not an empty list, when the receiver is null or no node resolves. This lets the
   * callers' ?. chains produce null values.
   */
  private fun List<ProjectViewNode<*>>?.psiItems(): List<PsiFileSystemItem>? {
    return this?.mapNotNull { it.findPsiFileSystemItem() }?.ifEmpty { null }
  }
}
