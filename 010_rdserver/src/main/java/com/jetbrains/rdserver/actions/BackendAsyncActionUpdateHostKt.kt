/*
 * Collects the action state cached in a backend update session and turns it into models for the
 * client: presentations keyed by action id, the child lists of groups, and inline actions taken
 * from presentations. dumpUpdateSessionCaches walks the session's caches once and fills those
 * three lists, plus a map from group id to group. It then computes, in parallel, the presentations
 * that are missing for groups and, when a target group is given, checks that this group was
 * covered. Its string constants come from decodeString, which reads a table that unpackChunks
 * fills at load time and caches each decoded result by index.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Per-position masks applied when unpacking the encoded string table
private val CHUNK_MASKS = intArrayOf(78, 50, 73, 50, 29, 85, 83)

// Encoded strings, unpacked from two parts of length-prefixed chunks
private val encodedStrings: Array<String?> = arrayOfNulls<String>(17).also { table ->
    val next = unpackChunks("", 'W'.code, 92, table, 0)
    // The second part starts at the index just after the last entry filled by the first part.
    unpackChunks("", 26, 81, table, next)
}

// Lazily filled cache of decoded strings
private val decodedStrings = arrayOfNulls<String>(17)

// Substitution table selecting the initial stream key from the first encoded character
private val SUBSTITUTION = intArrayOf(
    42, 183, 206, 109, 234, 73, 118, 105, 107, 64, 249, 229, 224, 32, 222, 161,
    86, 200, 187, 9, 136, 240, 216, 101, 239, 214, 77, 243, 195, 61, 221, 225,
    62, 26, 205, 253, 63, 217, 12, 71, 146, 60, 99, 125, 179, 66, 204, 20,
    218, 41, 228, 102, 197, 114, 1, 128, 44, 85, 158, 40, 150, 38, 45, 100,
    27, 167, 80, 192, 48, 74, 59, 140, 154, 152, 54, 248, 14, 196, 98, 90,
    23, 163, 235, 144, 182, 159, 170, 81, 87, 134, 166, 126, 112, 94, 113, 75,
    133, 246, 233, 22, 138, 116, 49, 244, 227, 250, 175, 57, 137, 185, 21, 70,
    91, 190, 24, 67, 180, 245, 2, 232, 135, 10, 231, 181, 149, 251, 226, 83,
    7, 241, 176, 164, 223, 189, 47, 124, 238, 11, 211, 76, 31, 69, 89, 165,
    127, 237, 208, 17, 242, 207, 52, 194, 145, 177, 82, 123, 153, 172, 247, 188,
    209, 252, 0, 141, 121, 193, 254, 106, 220, 132, 178, 236, 4, 43, 58, 50,
    203, 36, 28, 93, 160, 147, 202, 79, 19, 13, 33, 110, 184, 215, 198, 6,
    139, 119, 5, 96, 201, 117, 171, 55, 29, 186, 199, 97, 46, 16, 151, 84,
    173, 3, 162, 191, 37, 92, 148, 95, 155, 108, 142, 129, 51, 18, 122, 30,
    169, 78, 156, 56, 213, 212, 8, 104, 68, 65, 210, 34, 15, 230, 53, 168,
    219, 72, 111, 115, 25, 35, 131, 88, 157, 103, 120, 130, 255, 39, 143, 174,
)

private val LOG = logger<BackendAsyncActionHost>()
/**
 * Top-level initializers run in declaration order, so encodedStrings, decodedStrings and
 * SUBSTITUTION must stay above this key, because decodeString reads them here.
 */
private val CompositeIdWrapperGroupKey = Key.create<List<AnAction>>(decodeString(1020248880 - 28624, -1020248880 + 49373, 133943870301384L.toInt()))

suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
    val dynamicIdsHolder = session.serviceAsync<DynamicActionsIdHolder>()
    // presentationSet and childrenMap serve the second pass: the first records ids that already
    // have a cached presentation, the second holds the group behind each children entry.
    val presentationSet = HashSet<String>()
    val childrenMap = HashMap<String, AnAction>()
    val presentationResult = ArrayList<ActionIdAndPresentationModel>()
    val childrenResult = ArrayList<GroupIdAndChildrenModel>()
    val inlineActions = ArrayList<GroupIdAndChildrenModel>()
    (updateSession as SuspendingUpdateSessionInternal).visitCaches { action, key, value ->
        when {
            // Separators, empty actions, composite wrappers and frontend-only actions produce no
            // model; the same frontend-only rule is applied again to child lists below.
            action is Separator -> return@visitCaches
            action is EmptyAction -> return@visitCaches
            action is CompositeIdWrapperGroup -> return@visitCaches
            (action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly -> return@visitCaches
        }

        // Id resolution order: the provider id first, then the merge id of an ActionWithMergeId,
        // then an id from the session's DynamicActionsIdHolder.
        val id = BackendActionIdProvider.getId(action, session) ?: ((action as? ActionWithMergeId)?.mergeId ?: dynamicIdsHolder.getOrCreateId(action))
        // This branch takes the cache entry whose value is a Presentation; decodeString returns
        // its cached string after the first call, so the comparison costs one array lookup per
        // entry.
        if (key == decodeString(-1532863650 + 49856, 1532863650 - 49889, 113033416501682L.toInt())) {
            val presentation = value as Presentation
            val actionModel = presentation.toModel(action, session)
            presentationResult.add(ActionIdAndPresentationModel(id, actionModel))
            presentationSet.add(id)
            // Inline actions are optional; without the client property the entry ends once the
            // presentation is recorded, and inline children whose converter model is null are
            // dropped.
            val actions = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) ?: return@visitCaches
            inlineActions += GroupIdAndChildrenModel(id, actions.mapNotNull { converter.createModel(it, options) })
            return@visitCaches
        }
        // This key holds a group's child list; the group itself goes into childrenMap so that a
        // presentation can be computed later if the cache had none for this id.
        if (key == decodeString(-1532863650 + 49851, 1532863650 - 42800, 113033416501682L.toInt())) {
            @Suppress("UNCHECKED_CAST")
            val children = value as List<AnAction>
            childrenResult += GroupIdAndChildrenModel(id, children.filter { (it as? ActionRemoteBehaviorSpecification)?.behavior != ActionRemoteBehavior.FrontendOnly }.mapNotNull { converter.createModel(it, options) })
            childrenMap[id] = action
            return@visitCaches
        }
    }

    // compute presentations of groups with children that have no cached presentation, in parallel
    coroutineScope {
        // Only children entries whose id never appeared with a cached presentation are updated;
        // awaitAll keeps the order of the async list, and the results are appended after the
        // cached presentations.
        childrenResult
          .filter { !presentationSet.contains(it.id) }
          .map { model ->
              async {
                  // The !! holds because every id in childrenResult was put into childrenMap in
                  // the same branch; with duplicate ids, the group stored last is used.
                  val group = childrenMap[model.id]!!
                  ActionIdAndPresentationModel(model.id, updateSession.presentation(group).toModel(group, session))
              }
          }
          .awaitAll()
          .toCollection(presentationResult)
    }

    // The check only logs; it never alters the returned lists.
    if (targetGroup != null) {
        checkResultForTargetGroup(targetGroup, session, presentationResult, childrenResult, childrenMap)
    }

    return Triple(presentationResult, childrenResult, inlineActions)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>,
) {
    // An empty result for a requested group is logged with the group's class and id; a
    // CompositeIdWrapperGroup reports its own id instead of a provider id.
    if (presentations.isEmpty() && children.isEmpty()) {
        val id = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
        LOG.error(decodeString(-1452255600 - 41216, 1452255600 + 40658, 42102112109108L.toInt()) + targetGroup::class.java.name + decodeString(-1452255600 - 41209, 1452255600 + 24151, 42102112109108L.toInt()) + id)
        return
    }
    // A composite wrapper is checked through its member actions, and any other group is checked as
    // a one-element list; each member group whose id has no children entry is collected, and the
    // ids are joined into one error message.
    val flattenGroups = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
    flattenGroups
      .asSequence()
      .filterIsInstance<ActionGroup>()
      .mapNotNull {
          val id = BackendActionIdProvider.getId(it, session)
          if (childrenMap[id] == null) return@mapNotNull id
          null
      }
      .joinToString(decodeString(-1452255600 - 41211, 1452255600 + 22589, 42102112109108L.toInt()))
      .takeIf { it.isNotEmpty() }
      ?.let { LOG.error(decodeString(-1452255600 - 41212, -1452255600 - 25536, 42102112109108L.toInt()) + it) }
}

// Unpacks one part of the string table; returns the next free table index
private fun unpackChunks(data: String, firstLength: Int, key: Int, table: Array<String?>, startIndex: Int): Int {
    // Each chunk is XORed position by position with key combined with CHUNK_MASKS[i % 7], so the
    // masks repeat every seven characters; the character after a chunk gives the next chunk's
    // length, and the loop ends once the offset reaches the end of data.
    var index = startIndex
    var offset = 0
    var length = firstLength
    while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
            chars[i] = (chars[i].code xor (key xor CHUNK_MASKS[i % 7])).toChar()
        }
        table[index++] = String(chars).intern()
        offset += length
        if (offset >= data.length) return index
        length = data[offset].code
        offset++
    }
}

// Decodes and caches the table entry selected by id and seed
private fun decodeString(id: Int, salt: Int, seed: Int): String {
    // The index comes from id, seed and a fixed constant, kept to 16 bits; an entry that is
    // already decoded is returned from decodedStrings without touching the table.
    val index = (id xor seed xor 0x77a7) and 0xffff
    decodedStrings[index]?.let { return it }
    val chars = encodedStrings[index]!!.toCharArray()
    // The first character picks a shift from SUBSTITUTION, and salt xor seed supplies two key
    // bytes: the low byte for even positions and the next byte for odd ones.
    val shift = SUBSTITUTION[chars[0].code and 0xff]
    val mixed = salt xor seed
    var evenKey = (mixed and 0xff) - shift
    // The subtraction wraps into 0..255; for example, a low byte of 10 with a shift of 42 gives
    // -32, which becomes 224.
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
        if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Each key is rotated right by three bits within a byte and mixed with the decoded
            // character, so every character depends on the earlier ones of the same parity; for a
            // key of 1, the rotation gives 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
    }
    // The interned result is cached, so later calls that reach the same index return the same
    // instance.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
}
