/*
 * Builds the Alt+Enter popup menu model sent to a remote client from the IDE's cached intention
 * actions, and serves that client's execute, preview and submenu-expand requests. Each converted
 * menu entry gets a fresh integer id from the shared counter, and the entry is recorded in the id
 * maps; later handler calls look up what to run using only that id. Execution and preview both run
 * the same guards, then read the PSI file under a committed-documents read constraint. The
 * companion decodes the text of the log messages at runtime and caches each decoded message.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdExpandSubmenuRequest
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import javax.swing.Icon

/**
 * One instance serves one menu for one editor, so the id maps, session and editor are shared by
 * every handler registered on the model and its submenus.
 */
class AltEnterMenu(private val session: ClientProjectSession, private val editor: Editor) {
  /**
   * Filled only for top-level entries, so preview offsets and submenu expansion can resolve only
   * those ids. Nested option entries are absent here.
   */
  private val itemsById: MutableMap<Int, IntentionActionWithTextCaching> = mutableMapOf()
  /**
   * Holds every converted entry, top-level and nested, so the execute handlers can resolve any id
   * the client sends.
   */
  private val actionsById: MutableMap<Int, IntentionAction> = mutableMapOf()

  fun createModel(lifetime: Lifetime,
                  cachedIntentions: CachedIntentions): RdPopupMenuModel {
    val response = RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, true, true)

    // Conversion fills both id maps, so the ids in the model match what the handlers look up.
    val items = convertItems(cachedIntentions, session)
    response.items.set(RdPopupMenuModelItems(items, 0, 0))

    // Both handlers receive the client's item id. The submenu model later registers this same
    // execute handler.
    response.executeItem.setSuspendPreserveClientId { handlerLifetime, id -> executeItem(handlerLifetime, id) }
    response.previewItem.setSuspendPreserveClientId { handlerLifetime, id -> previewItem(handlerLifetime, id) }
    // Tied to the menu lifetime. Null requests are skipped, so only real expand requests reach
    // expandSubmenu.
    response.expandSubmenu.viewNotNull(lifetime) { _, request -> expandSubmenu(request) }
    // Set only after the items and handlers are in place, so a prepared model is already complete.
    response.isPrepared.set(true)

    return response
  }

  /**
   * Returns true when the id is unknown, the lifetime has ended, or the project or editor is
   * disposed. Returns false when the action is unusable in dumb mode or no PSI file exists.
   * Otherwise it returns the helper's result.
   */
  private suspend fun executeItem(lifetime: Lifetime, id: Int): Boolean {
    val action = actionsById[id] ?: return true

    // Hints are hidden before any guard, so they disappear even when execution stops early.
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return true
    if (session.project.isDisposed) return true
    if (editor.isDisposed) return true
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return false
    // The read waits until documents are committed, so the PSI file reflects the editor's current
    // text.
    val readConstraint = ReadConstraint.withDocumentsCommitted(session.project)
    val file = constrainedReadAction(readConstraint) { PsiUtilBase.getPsiFileInEditor(editor, session.project) }
               ?: return false

    // The invocation runs inside a UI-interaction marker made for this action. The non-cancelable
    // section keeps cancellation from interrupting the action once it has started.
    return BackendFeelLuckyUiHelper.getInstance(session.appSession).executeWithUiInteractionMarker(IntentionActionFeelLuckyUiMarker.createToken(action)) {
      Cancellation.withNonCancelableSection().use {
        ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, action, action.text)
      }
    }
  }

  /**
   * Uses the same guards as executeItem, but every early exit yields null instead of a Boolean.
   */
  private suspend fun previewItem(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? {
    val action = actionsById[id] ?: return null

    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return null
    if (session.project.isDisposed) return null
    if (editor.isDisposed) return null
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(action)) return null
    val readConstraint = ReadConstraint.withDocumentsCommitted(session.project)

    return constrainedReadAction(readConstraint) {
      val file = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@constrainedReadAction null
      // Nested option entries are not in itemsById, so their preview is computed with offset -1.
      val offset = itemsById[id]?.fixOffset ?: -1
      val previewInfo = IntentionPreviewComputable(session.project, action, file, editor, offset).call()
      val converted = previewInfo.toRd()
      // When the result has no client representation, the preview's class name and value are
      // traced, and the client gets null.
      if (converted == null && LOG.isTraceEnabled) {
        LOG.trace(decodeString(-1856338371, -1856335429, 9029877575807L.toInt()) +
                  previewInfo::class.java.simpleName +
                  decodeString(-1856338372, -1856330702, 9029877575807L.toInt()) +
                  previewInfo)
      }

      return@constrainedReadAction converted
    }
  }

  /**
   * Unsupported actions are dropped before conversion, so they never receive ids. Ids rise in list
   * order, so the first shown entry has the smallest id.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return cachedIntentions.allActions
      .filter { isSupported(it.action, session) }
      .map {
        convertItem(it, cachedIntentions.getIcon(it), getKind(cachedIntentions, it), session)
      }
  }

  /**
   * The checks run in a fixed order and the first match wins. An action found in both errorFixes
   * and intentions is reported as ErrorFix.
   */
  private fun getKind(cachedIntentions: CachedIntentions, action: IntentionActionWithTextCaching) : RdPopupMenuItemKind {
    return when {
      cachedIntentions.errorFixes.contains(action) -> RdPopupMenuItemKind.ErrorFix
      cachedIntentions.inspectionFixes.contains(action) -> RdPopupMenuItemKind.InspectionFix
      cachedIntentions.intentions.contains(action) -> RdPopupMenuItemKind.Intention
      cachedIntentions.gutters.contains(action) -> RdPopupMenuItemKind.Gutter
      cachedIntentions.notifications.contains(action) -> RdPopupMenuItemKind.Notification
      else -> RdPopupMenuItemKind.Other
    }
  }

  private fun getPriority(intention: IntentionAction) : RdPopupMenuItemPriority? {
    // Delegates are unwrapped first, so a priority declared by the wrapped action is still
    // reported. Actions without one get null.
    return when (val unwrapped = IntentionActionDelegate.unwrap(intention)) {
      is PriorityAction -> {
        when (unwrapped.getPriority()) {
          PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
          PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
          PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
          PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
          PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
        }
      }
      else -> null
    }
  }

  private fun convertItem(item: IntentionActionWithTextCaching,
                          icon: Icon?,
                          kind: RdPopupMenuItemKind,
                          session: ClientProjectSession): RdPopupMenuModelItem {
    // Each call takes a new counter value. Converting the same cached item twice therefore
    // produces two different ids that point to the same action.
    val labelId = idCounter.incrementAndGet()
    itemsById[labelId] = item
    actionsById[labelId] = item.action

    // The option actions are converted eagerly here as nested children, and each child gets its
    // own id.
    return doConvertItem(item.action, labelId, icon, item.optionActions, kind, session)
  }

  /**
   * Used for option-action lists. Every child is converted with an empty child list, so nesting
   * stops one level below the top.
   */
  private fun convertItems(intentions: List<IntentionAction>,
                           session: ClientProjectSession): List<RdPopupMenuModelItem> {
    return intentions
      .filter { isSupported(it, session) }
      .map {
        convertItem(it, emptyList(), session)
      }
  }

  private fun convertItem(intention: IntentionAction,
                          children: List<IntentionAction>,
                          session: ClientProjectSession): RdPopupMenuModelItem {
    // The icon comes only from actions implementing Iconable, requested with flags 0. Kind is
    // always Other, and the entry goes only into actionsById.
    val icon = (intention as? Iconable)?.getIcon(0)
    val labelId = idCounter.incrementAndGet()
    actionsById[labelId] = intention
    return doConvertItem(intention, labelId, icon, children, RdPopupMenuItemKind.Other, session)
  }

  private fun doConvertItem(intention: IntentionAction,
                            itemId: Int,
                            icon: Icon?,
                            children: List<IntentionAction>,
                            kind: RdPopupMenuItemKind,
                            session: ClientProjectSession): RdPopupMenuModelItem {
    // Customization properties are attached only for CustomizableIntentionAction. Other actions
    // send null.
    val properties = if (intention is CustomizableIntentionAction)
      RdCustomizableIntentionActionProperties(
        intention.isShowIcon, intention.isSelectable, intention.isShowSubmenu, intention.tooltipText)
    else null
    // Only the first string presentation of the shortcut set is shown. The value is null when the
    // action has no shortcut set.
    val keyShortcut = IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()
    // The has-children flag is true exactly when children is non-empty, and the same list is
    // converted recursively into nested items.
    return RdPopupMenuModelItem(
      itemId,
      icon?.toModel(),
      null,
      intention.text.toRichAttributedText(),
      keyShortcut?.toRichAttributedText(),
      tryGetActionId(intention),
      null,
      null,
      false,
      true,
      children.isNotEmpty(),
      false,
      convertItems(children, session),
      kind,
      getPriority(intention),
      properties,
    )
  }

  private fun tryGetActionId(intention: IntentionAction): String? {
    return if (intention is AnAction) {
      // A platform action id is sent only for intentions that are also AnAction instances.
      ActionManager.getInstance().getId(intention)
    } else null
  }

  /**
   * Only top-level ids can be expanded. An unknown id is logged at debug level, and the request's
   * submenu is left unset.
   */
  private fun expandSubmenu(request: RdExpandSubmenuRequest) {
    val item = itemsById[request.expandedItem]
    if (item == null) {
      LOG.debug(decodeString(-922016263, -922003611, 18679734768569L.toInt()) + request.expandedItem)
      return
    }

    LOG.debug(decodeString(-922016281, 922015152, 18679734768569L.toInt()) + request.expandedItem)
    val submenu = RdPopupSubmenuModel(null, true, true)
    // The options are converted again, so each expansion assigns fresh ids. The submenu registers
    // an execute handler but no preview handler.
    submenu.items.set(RdPopupMenuModelItems(convertItems(item.optionActions, session), 0, 0))
    submenu.executeItem.setSuspendPreserveClientId { handlerLifetime, id -> executeItem(handlerLifetime, id) }
    submenu.isPrepared.set(true)
    // The submenu is published only after it is marked prepared.
    request.submenu.set(submenu)
  }

  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession): Boolean {
    // The controlling session keeps every action. Other sessions lose RunInspectionIntention.
    if (projectSession.isController) return true

    if (action is RunInspectionIntention) return false

    return true
  }

  private companion object {
    // Per-position XOR keys used when unpacking the encoded string blobs
    private val BLOB_KEYS = intArrayOf(29, 102, 81, 68, 56, 64, 45)

    // Substitution table indexed by the first character of an encoded string
    private val SEED_TABLE = intArrayOf(
      115, 30, 66, 121, 206, 70, 36, 41, 83, 156,
      191, 174, 101, 8, 205, 167, 3, 122, 141, 155,
      178, 49, 14, 77, 90, 148, 2, 255, 140, 229,
      119, 223, 27, 169, 236, 177, 163, 67, 233, 24,
      217, 136, 23, 157, 29, 243, 55, 249, 91, 209,
      58, 4, 181, 128, 6, 216, 220, 104, 182, 164,
      22, 57, 246, 111, 38, 88, 235, 130, 143, 154,
      197, 106, 203, 40, 93, 238, 96, 98, 74, 159,
      120, 248, 110, 42, 176, 63, 20, 180, 252, 99,
      222, 165, 184, 172, 142, 114, 97, 244, 9, 224,
      199, 72, 18, 133, 47, 78, 211, 102, 231, 187,
      146, 240, 32, 92, 196, 87, 100, 218, 76, 46,
      19, 162, 17, 69, 65, 1, 37, 48, 214, 50,
      21, 232, 254, 198, 160, 245, 195, 117, 71, 81,
      149, 112, 230, 82, 125, 188, 138, 10, 210, 253,
      31, 94, 170, 7, 179, 12, 61, 124, 39, 89,
      200, 227, 190, 152, 132, 59, 107, 151, 158, 171,
      251, 221, 60, 147, 34, 28, 33, 43, 234, 215,
      68, 26, 219, 194, 207, 212, 144, 84, 103, 95,
      73, 208, 166, 51, 250, 135, 202, 5, 183, 16,
      175, 45, 118, 228, 15, 226, 44, 85, 139, 123,
      13, 131, 113, 127, 145, 242, 185, 126, 192, 25,
      153, 173, 186, 201, 75, 150, 247, 237, 109, 52,
      193, 241, 137, 213, 56, 53, 108, 86, 239, 168,
      11, 189, 79, 129, 62, 161, 54, 225, 116, 105,
      80, 64, 204, 0, 35, 134,
    )

    /**
     * Unpacked once, when the companion initializes. The cache below has the same 20 slots,
     * indexed the same way.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(20)

    // Splits the length-prefixed blobs into the individual encoded strings
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(20)
      var count = 0
      // Each pair gives a blob, the length of its first segment and its XOR key. After each
      // segment, the next character gives the following segment's length.
      for ((blob, firstLength, key) in listOf(Triple("", 7, 15), Triple("", 31, 33))) {
        var length = firstLength
        var position = -1
        while (true) {
          position++
          val chars = blob.substring(position, position + length).toCharArray()
          for (index in chars.indices) {
            // Each character is XORed with the blob key combined with a per-position key that
            // repeats every 7 characters.
            chars[index] = (chars[index].code xor (key xor BLOB_KEYS[index % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          position += length
          // Unpacking of a blob stops once the position reaches or passes its end.
          if (position >= blob.length) break
          length = blob[position].code
        }
      }
      return strings
    }

    // Decodes and caches one of the encoded strings
    private fun decodeString(key: Int, seed: Int, salt: Int): String {
      // The three arguments fold into a slot index kept to 16 bits. Any call must produce an index
      // from 0 to 19.
      val index = (key xor salt xor 0xffffb650.toInt()) and 0xffff
      // Repeated calls with the same index return the cached string without decoding again.
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded character's low byte selects the shift from SEED_TABLE.
      val shift = SEED_TABLE[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The starting key is the low byte of seed xor salt minus the shift, wrapped into 0..255.
      // For example, a low byte of 10 with a shift of 30 gives -20, which becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      // The odd-position key is derived the same way from the second byte of seed xor salt.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each character, the key is rotated within 8 bits and mixed with the decoded
          // character. Decoding must therefore go front to back, because each even character
          // depends on the previous one.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The decoded string is interned and stored, so later lookups of this slot skip the loop.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
