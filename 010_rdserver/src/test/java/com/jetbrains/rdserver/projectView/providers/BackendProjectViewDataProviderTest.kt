package com.jetbrains.rdserver.projectView.providers

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class BackendProjectViewDataProviderTest {
  @TempDir
  lateinit var root: Path

  private class Node(project: Project, item: PsiFileSystemItem) : ProjectViewNode<PsiFileSystemItem>(project, item)

  /** Keeps the first value given for a key, as the host does. */
  private class RecordingSink : DataSink {
    val values = HashMap<String, Any?>()
    override fun <T : Any> set(key: DataKey<T>, data: T?) { if (key.name !in values) values[key.name] = data }
    override fun <T : Any> lazy(key: DataKey<T>, data: () -> T?) { if (key.name !in values) values[key.name] = data() }
    override fun <T : Any> lazyNull(key: DataKey<T>) = set(key, null)
  }

  private fun provide(type: ClientType, project: Project, vararg items: PsiFileSystemItem): Map<String, Any?> {
    val session = ClientProjectSession(project, ClientAppSession(ClientId("client-$type"), type))
    val selection = BackendProjectViewSelection(items.map { Node(project, it) })
    val snapshot = object : DataSnapshot {
      @Suppress("UNCHECKED_CAST")
      override fun <T : Any> get(key: DataKey<T>): T? = when (key.name) {
        BackendDataKeys.PROJECT_SESSION.name -> session as T
        BackendDataKeys.PROJECT_VIEW_SELECTION.name -> selection as T
        else -> null
      }
    }
    val provider = BackendActionDataProvider.EP_NAME.extensionList.single { it is BackendProjectViewDataProvider }
    return RecordingSink().also { provider.dataSnapshot(it, snapshot) }.values
  }

  private fun project(): Triple<Project, PsiDirectory, PsiFile> {
    val project = Project(root.toString(), "p")
    val dir = VirtualFile(Files.createDirectories(root.resolve("src")))
    val file = VirtualFile(Files.writeString(dir.toNioPath().resolve("A.kt"), "class A"))
    return Triple(project, PsiDirectory(project, dir), PsiFile(project, file))
  }

  @Test
  fun `the selection of an owner's project view gives the file data and the editing providers`() {
    val (project, dir, file) = project()
    val data = provide(ClientType.CONTROLLER, project, file)

    assertEquals(listOf(dir), (data[LangDataKeys.IDE_VIEW.name] as com.intellij.ide.IdeView).directories.toList())
    assertEquals(file.virtualFile, data[CommonDataKeys.VIRTUAL_FILE.name])
    assertEquals(dir, data[LangDataKeys.PASTE_TARGET_PSI_ELEMENT.name])
    assertSame(file, (data[PlatformCoreDataKeys.SELECTED_ITEM.name] as Node).value)
    assertNotNull(data[PlatformDataKeys.COPY_PROVIDER.name])
    assertNotNull(data[PlatformDataKeys.CUT_PROVIDER.name])
    assertNotNull(data[PlatformDataKeys.PASTE_PROVIDER.name])
    assertSame(BackendProjectViewDeleteElementProvider, data[PlatformDataKeys.DELETE_ELEMENT_PROVIDER.name])
  }

  @Test
  fun `a guest without file write access gets no copy, cut, paste or delete provider`() {
    val (project, _, file) = project()
    val data = provide(ClientType.GUEST, project, file)

    assertEquals(file.virtualFile, data[CommonDataKeys.VIRTUAL_FILE.name])
    for (key in listOf(PlatformDataKeys.COPY_PROVIDER, PlatformDataKeys.CUT_PROVIDER, PlatformDataKeys.PASTE_PROVIDER, PlatformDataKeys.DELETE_ELEMENT_PROVIDER)) {
      assertNull(data[key.name], key.name)
    }
  }

  @Test
  fun `a selected module root is deleted as a module, and is the module context but no module group`() {
    val (project, dir, _) = project()
    val module = Module(project, "m", root.resolve("m.iml").toString(), listOf(dir.virtualFile))
    ModuleManager.getInstance(project).addModule(module)
    val data = provide(ClientType.CONTROLLER, project, dir)

    assertSame(ModuleDeleteProvider.getInstance(), data[PlatformDataKeys.DELETE_ELEMENT_PROVIDER.name])
    assertSame(module, data[LangDataKeys.MODULE_CONTEXT.name])
    assertSame(module, data[PlatformCoreDataKeys.MODULE.name])
    assertEquals(0, (data[ModuleGroup.ARRAY_DATA_KEY.name] as Array<*>).size)
  }

  @Test
  fun `an empty selection gives no selected item or file`() {
    val (project, _, _) = project()
    val data = provide(ClientType.CONTROLLER, project)

    assertNull(data[PlatformCoreDataKeys.SELECTED_ITEM.name])
    assertNull(data[CommonDataKeys.VIRTUAL_FILE.name])
    assertEquals(emptyList<Any>(), (data[LangDataKeys.IDE_VIEW.name] as com.intellij.ide.IdeView).directories.toList())
  }
}
