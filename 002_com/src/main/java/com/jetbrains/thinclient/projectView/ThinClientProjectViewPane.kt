/*
 * Shows a tree of remote project-view nodes as one pane of the project view, taking its id,
 * weight, title, icon, popup action group and drag-and-drop switch from binding.model. Nodes come
 * from a ThinClientTreeModel wrapped in an AsyncTreeModel, which is what the JTree reads.
 * createComponent builds the tree once and wires its mouse, keyboard, popup, speed-search and
 * drag-and-drop handlers; treeProperty publishes that tree until dispose. Selection by node id
 * goes through a ThinClientTreeVisitor and TreeUtil.promiseMakeVisible, and falls back to the
 * select-in target when a file is given. Refreshes run inside the model's runOrInvokeLater and
 * pass the visited paths back to the model's refresh.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.actions.OpenInRightSplitActionProvider
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.DoubleClickListener
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.RestoreSelectionListener
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.OpenSourceUtil
import com.intellij.util.application
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDSource
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDTarget
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.jetbrains.annotations.Nls
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.tree.TreePath

@Suppress("UnstableApiUsage")
class ThinClientProjectViewPane(val binding: ThinClientProjectViewPaneBinding): AbstractProjectViewPane(binding.project), AbstractProjectViewPane.ProjectViewPaneWithAsyncSelect {

    override fun getId(): String = binding.model.id

    override fun getWeight(): Int = binding.model.weight

    override fun getTitle(): @Nls String = binding.model.name

    /**
     * Holds the node data; updateFromRoot invalidates it and the refresh methods hand it the paths
     * to reload.
     */
    private val myTreeModel: ThinClientTreeModel = ThinClientTreeModel(binding)

    /**
     * Wraps myTreeModel for the JTree, with this pane as its parent disposable, so visitors passed
     * to accept walk the wrapped view of the nodes.
     */
    private val myAsyncTreeModel = AsyncTreeModel(myTreeModel, true, this)

    /**
     * Created on the first createComponent call and returned again by every later call.
     */
    private var myPanel: JComponent? = null

    val model: ThinClientTreeModel get() = myTreeModel

    /**
     * A single instance, returned by createSelectInTarget and also used by selectCB as the file
     * fallback.
     */
    private val selectInTarget = ThinClientProjectViewSelectInTarget(this)

    /**
     * Uses the model's icon when it has one, otherwise the generic project tool window icon.
     */
    override fun getIcon(): Icon = binding.model.icon?.fromModel() ?: AllIcons.Toolwindows.ToolWindowProject

    /**
     * Every view option this pane could offer reports false, so none of them is marked as
     * supported for this pane.
     */
    override fun supportsManualOrder(): Boolean = false
    override fun supportsAbbreviatePackageNames(): Boolean = false
    override fun supportsCompactDirectories(): Boolean = false
    override fun supportsFlattenModules(): Boolean = false
    override fun supportsHideEmptyMiddlePackages(): Boolean = false
    override fun supportsShowExcludedFiles(): Boolean = false
    override fun supportsShowLibraryContents(): Boolean = false
    override fun supportsShowModules(): Boolean = false
    override fun supportsFoldersAlwaysOnTop(): Boolean = false
    override fun supportsSortByType(): Boolean = false
    override fun supportsSortByTime(): Boolean = false

    /**
     * Null until createComponent builds the tree and null again after dispose, so anything
     * observing it can attach to the tree and drop it later.
     */
    val treeProperty: Property<JTree?> = Property(null)

    override fun createComponent(): JComponent {
        // The tree and its listeners are built only when myTree is still null; later calls skip to
        // the panel step, so handlers are never installed twice.
        if (myTree == null) {
            myTree = ThinClientProjectViewTree(myProject!!, myAsyncTreeModel).apply {
                // The component name is the pane id followed by a decoded suffix.
                name = this@ThinClientProjectViewPane.id + decodeString(-1965918930 - -(-8664).toChar().code, -1965918930 - -(-10463).toChar().code, 27257828340484L.toInt())
                isRootVisible = false
                showsRootHandles = true
                TreeUtil.installActions(this)
                ToolTipManager.sharedInstance().registerComponent(this)
                val projectTree = this
                object : DoubleClickListener() {
                    override fun onDoubleClick(event: MouseEvent): Boolean {
                        // A double click outside any row returns false so the click is not
                        // consumed; on a row it opens the sources from the tree's data context and
                        // requests focus.
                        if (projectTree.getPathForLocation(event.x, event.y) == null) return false
                        OpenSourceUtil.openSourcesFrom(DataManager.getInstance().getDataContext(projectTree), true)
                        return true
                    }
                }.installOn(this)
            }
            // Both calls read myTree, so they must come after it is assigned; enableDnD leaves it
            // without drag support when its checks fail.
            initTreeHandlers()
            enableDnD()
            TreeUIHelper.getInstance().installTreeSpeedSearch(myTree!!)
            treeProperty.set(myTree!!)

            myTree?.addMouseListener(object : MouseAdapter() {
                override fun mousePressed(e: MouseEvent) {
                    // a right click selects the row under the cursor before the popup shows
                    val clickedTree = e.component as? JTree ?: return
                    if (!SwingUtilities.isRightMouseButton(e)) return
                    val path = clickedTree.getPathForLocation(e.x, e.y) ?: return
                    // Clicking a row that is already selected keeps the existing multi-selection,
                    // so the popup acts on all selected rows.
                    if (!clickedTree.isPathSelected(path)) {
                        clickedTree.selectionPath = path
                    }
                }
            })
            myTree?.addTreeSelectionListener(RestoreSelectionListener())

            // Installs the model's popup action group, with the place string produced by the
            // decoder.
            PopupHandler.installPopupMenu(tree, binding.model.popupActionGroup, decodeString(-1965918930 - -(-8669).toChar().code, 1965918930 - (-5579).toChar().code, 27257828340484L.toInt()))
        }

        // The first call wraps the tree in a scroll pane; later calls keep that panel and only
        // reapply the current UI to its components.
        val panel = myPanel
        if (panel == null) {
            myPanel = ScrollPaneFactory.createScrollPane(myTree)
        }
        else {
            SwingUtilities.updateComponentTreeUI(panel)
        }

        return myPanel!!
    }

    override fun dispose() {
        // Clears the published tree before the base class disposes the pane, so observers no
        // longer hold it.
        treeProperty.set(null)
        super.dispose()
    }

    private fun initTreeHandlers() {
        // Escape is enabled only while the cut marker holds entries; it clears them and
        // invalidates the model so the tree reloads.
        object: DumbAwareAction() {
            override fun getActionUpdateThread() = ActionUpdateThread.EDT

            override fun actionPerformed(e: AnActionEvent) {
                ThinClientCopyPasteProvider.cutMarker.clear()
                updateFromRoot()
            }

            override fun update(e: AnActionEvent) {
                e.presentation.isEnabled = ThinClientCopyPasteProvider.cutMarker.any()
            }
        }.registerCustomShortcutSet(CommonShortcuts.ESCAPE, tree)

        // Enter is enabled only when the event yields at least one navigatable id, and it passes
        // those ids to binding.navigate with the flag set to true.
        object: DumbAwareAction() {
            override fun getActionUpdateThread() = ActionUpdateThread.EDT

            override fun actionPerformed(e: AnActionEvent) {
                binding.navigate(e.getNavigatableIDs(), true)
            }

            override fun update(e: AnActionEvent) {
                e.presentation.isEnabled = e.getNavigatableIDs().isNotEmpty()
            }
        }.registerCustomShortcutSet(CommonShortcuts.ENTER, tree)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    public override fun uiDataSnapshot(sink: DataSink) {
        // The base class entries go first; the keys set below replace any of them with the same
        // key.
        super.uiDataSnapshot(sink)

        // One provider object answers delete, copy, cut and paste requests.
        sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.COPY_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.CUT_PROVIDER] = ThinClientCopyPasteProvider
        sink[PlatformDataKeys.PASTE_PROVIDER] = ThinClientCopyPasteProvider

        val selectedNodes = getSelectedNodes()
        val selectedVirtualFiles = getSelectedVirtualFiles()

        // A single item is published only when exactly one node is selected; with zero or several
        // it is null.
        sink[PlatformCoreDataKeys.SELECTED_ITEM] = selectedNodes.singleOrNull()
        sink[PlatformCoreDataKeys.SELECTED_ITEMS] = selectedNodes
        sink[CommonDataKeys.VIRTUAL_FILE] = selectedVirtualFiles.singleOrNull()
        // An empty selection of files is published as null, not as an empty array.
        sink[CommonDataKeys.VIRTUAL_FILE_ARRAY] = selectedVirtualFiles.ifEmpty { null }

        // Right-split opening is always offered; it passes the event's ids to binding.navigate
        // with a third argument of true.
        sink[OpenInRightSplitActionProvider.DATA_KEY] = object : OpenInRightSplitActionProvider() {
            override fun canOpenInRightSplit(e: AnActionEvent): Boolean {
                return true
            }

            override fun openInRightSplit(e: AnActionEvent): Boolean {
                val navigationIDs = e.getNavigatableIDs()
                binding.navigate(navigationIDs, true, true)
                return true
            }
        }
    }

    protected fun enableDnD() {
        // Drag-and-drop is set up only outside a headless environment, when the model enables it
        // and when a registry flag whose key is decoded here is on; otherwise the tree keeps drag
        // disabled.
        if (application.isHeadlessEnvironment || !binding.model.dndEnabled || !Registry.`is`(decodeString(1885573020 + 7060, -1885573020 - -3330, 60140541447023L.toInt()))) {
            return
        }

        myTree?.isDragEnabled = true

        val target = ThinClientDnDTarget(this)
        val source = ThinClientDnDSource(this)

        // The same tree is registered as both source and target, so nodes can be dragged within
        // the pane.
        val dndManager = DnDManager.getInstance()
        dndManager.registerSource(source, myTree)
        dndManager.registerTarget(target, myTree)
    }

    public override fun createSelectInTarget(): ThinClientProjectViewSelectInTarget {
        return selectInTarget
    }

    /**
     * Ignores restoreExpandedPaths and always does the same full invalidation.
     */
    override fun updateFromRoot(restoreExpandedPaths: Boolean): ActionCallback {
        return updateFromRoot()
    }

    fun updateFromRoot(): ActionCallback {
        // Returns REJECTED before the tree exists; otherwise it reports DONE as soon as the model
        // is invalidated, without waiting for the reload.
        myTree ?: return ActionCallback.REJECTED
        myTreeModel.invalidate()
        return ActionCallback.DONE
    }

    /**
     * Does nothing until the tree exists; otherwise it collects every path the async model already
     * holds, without loading new children, and refreshes them all with structure false.
     */
    fun updatePresentationsFromRoot() {
        myTree ?: return
        myTreeModel.runOrInvokeLater {
            val paths = mutableListOf<TreePath>()
            myAsyncTreeModel.accept({ path ->
                                        paths.add(path)
                                        TreeVisitor.Action.CONTINUE
                                    }
                                    , false).onSuccess { path ->
                                        myTreeModel.refresh(paths, false)
                                    }
        }
    }

    /**
     * Refreshes only the first path the visitor accepts, and nothing when the visitor finds none;
     * structure decides whether children are reloaded along with the presentation.
     */
    fun refresh(visitor: TreeVisitor, allowLoading: Boolean, structure: Boolean) {
        myTreeModel.runOrInvokeLater {
            myAsyncTreeModel.accept(visitor, allowLoading).onSuccess { path ->
                if (path != null) {
                    myTreeModel.refresh(listOf(path), structure)
                }
            }
        }
    }

    override fun select(element: Any?, file: VirtualFile?, requestFocus: Boolean) {
        selectCB(element, file, requestFocus)
    }

    /**
     * Only a ThinClientProjectViewNode with a non-null id is looked up by id; anything else gets a
     * cancelled promise, and the file fallback runs only from the error branch.
     */
    override fun selectCB(element: Any?, file: VirtualFile?, requestFocus: Boolean): ActionCallback {
        val cb = ActionCallback()

        val node = element as? ThinClientProjectViewNode
        val id = node?.getId()

        val promise = if (node == null || id == null) Promises.cancelledPromise()
        else select(id.toInt(), requestFocus)

        // The callback is done when id selection succeeds, or when the select-in target succeeds
        // for the file; it is rejected when both fail or no file is given.
        promise.onSuccess { cb.setDone() }.onError {
            if (file != null) {
                selectInTarget.selectIn(myProject, file, requestFocus).onSuccess {
                    cb.setDone()
                }.onError {
                    cb.setRejected()
                }
            }
            else {
                cb.setRejected()
            }
        }

        return cb
    }

    /**
     * Builds a visitor that looks for the id in binding.model, logs the id and focus flag at debug
     * level, and delegates to the visitor overload.
     */
    fun select(id: Int, requestFocus: Boolean): Promise<TreePath?> {
        val visitor = ThinClientTreeVisitor(binding.model, id)
        if (LOG.isDebugEnabled) {
            LOG.debug(decodeString(-84671220 - -(-15291).toChar().code, -84671220 - -(-16227).toChar().code, 42296922564882L.toInt()) + id + decodeString(-84671220 - -(-15292).toChar().code, 84671220 - (-16828).toChar().code, 42296922564882L.toInt()) + requestFocus + "")
        }
        return select(visitor, requestFocus)
    }

    fun select(visitor: TreeVisitor, requestFocus: Boolean): Promise<TreePath?> {
        // promiseMakeVisible expands the path the visitor finds; only a non-null path is then
        // selected and, if asked, given focus, and the caller receives the same promise.
        val promise = TreeUtil.promiseMakeVisible(tree, visitor)
        return promise.onSuccess { path ->
            if (path != null) {
                TreeUtil.selectPath(tree, path)
                if (requestFocus) {
                    tree.requestFocus()
                }
            }
        }
    }

    /**
     * Keeps only the selected entries that are AbstractTreeNode instances.
     */
    private fun getSelectedNodes(): Array<AbstractTreeNode<*>> {
        return getSelectedNodes(AbstractTreeNode::class.java).toTypedArray()
    }

    private fun getSelectedVirtualFiles(): Array<VirtualFile> {
        // Nodes of other types, and nodes whose virtualFile is null, are dropped, so the array can
        // be shorter than the selection.
        return getSelectedNodes().mapNotNull { (it as? ThinClientProjectViewNode)?.virtualFile }.toTypedArray()
    }

    // Strings are kept enciphered and decoded on first use.
    private companion object {
        private val LOG = com.intellij.openapi.diagnostic.Logger.getInstance(ThinClientProjectViewPane::class.java)

        /**
         * 256 entries looked up by the low 8 bits of an entry's first character to give the shift
         * applied to both decode keys.
         */
        private val KEY_SHIFTS = intArrayOf(
            131, 186, 48, 247, 231, 179, 134, 233, 132, 253, 84, 194, 69, 91, 161, 226,
            45, 211, 147, 7, 10, 241, 174, 86, 88, 204, 172, 136, 145, 138, 112, 111,
            245, 99, 62, 18, 189, 75, 234, 196, 175, 106, 54, 107, 216, 31, 24, 77,
            66, 29, 71, 21, 72, 109, 16, 155, 19, 185, 217, 28, 103, 96, 227, 125,
            243, 46, 56, 184, 82, 65, 190, 153, 250, 207, 124, 120, 206, 244, 143, 201,
            87, 200, 5, 182, 152, 135, 236, 178, 23, 180, 68, 94, 6, 224, 139, 210,
            61, 42, 220, 51, 165, 133, 59, 60, 104, 193, 37, 188, 47, 222, 221, 93,
            160, 12, 187, 141, 38, 146, 202, 198, 74, 78, 27, 127, 15, 173, 2, 203,
            108, 92, 171, 228, 83, 195, 9, 176, 192, 157, 251, 58, 76, 116, 225, 26,
            43, 191, 154, 150, 121, 168, 34, 1, 80, 209, 118, 50, 183, 252, 3, 90,
            25, 55, 64, 246, 239, 219, 229, 158, 79, 14, 35, 142, 53, 17, 114, 39,
            101, 230, 81, 13, 214, 4, 98, 49, 199, 57, 170, 119, 115, 85, 20, 208,
            102, 240, 164, 100, 218, 169, 0, 44, 159, 181, 213, 167, 97, 137, 212, 95,
            110, 215, 105, 67, 151, 205, 129, 140, 238, 242, 249, 70, 148, 235, 122, 11,
            113, 254, 8, 232, 149, 255, 163, 123, 41, 128, 162, 156, 40, 89, 30, 223,
            33, 166, 248, 73, 130, 237, 117, 22, 32, 144, 63, 36, 126, 52, 177, 197
        )

        /**
         * Both unpackStrings calls fill this one 25-slot array; the second call starts at the
         * index returned by the first.
         */
        private val encryptedStrings: Array<String?> = arrayOfNulls<String>(25).also { strings ->
            val next = unpackStrings("", 7, 112, strings, 0)
            unpackStrings("", 4, 22, strings, next)
        }

        /**
         * Caches each decoded string at the same index as its source, so each entry is decoded at
         * most once.
         */
        private val decodedStrings = arrayOfNulls<String>(25)

        /**
         * Reads chunks in turn: each chunk's characters are XORed with key XORed with masks[i %
         * 7], interned into target, and the character after the chunk gives the next chunk's
         * length; it returns the next free index once the data is used up.
         */
        private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            val masks = intArrayOf(120, 48, 24, 18, 14, 72, 66)
            var index = start
            var length = firstLength
            var position = -1
            while (true) {
                position++
                val chars = data.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].code xor (key xor masks[i % 7])).toChar()
                }
                target[index++] = String(chars).intern()
                position += length
                if (position >= data.length) return index
                length = data[position].code
            }
        }

        private fun decodeString(id: Int, seed: Int, salt: Int): String {
            // The slot index is taken from the low 16 bits of id, salt and a fixed mask XORed
            // together, so it must fall within the 25 filled slots.
            val index = (id xor salt xor 0xffffa051.toInt()) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encryptedStrings[index]!!.toCharArray()
            val shift = KEY_SHIFTS[chars[0].code and 0xff]
            val mixed = seed xor salt
            // Subtracting the shift can go negative; adding 256 keeps the key in 0..255, so a low
            // byte of 10 with a shift of 30 gives 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            // The odd-position key comes from the second byte of seed XOR salt and wraps the same
            // way.
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            // Characters at even and odd positions use separate keys, and each key changes after
            // every character it decodes.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotates the 8-bit key right by 3, so 8 becomes 1, then XORs in the character
                    // just decoded, so every later character depends on the ones before it.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                }
                else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interns the result and stores it in the cache, so later calls with the same index
            // return the cached string.
            val decoded = String(chars).intern()
            decodedStrings[index] = decoded
            return decoded
        }
    }
}
