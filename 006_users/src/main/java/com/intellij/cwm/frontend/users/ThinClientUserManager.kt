/*
 * Mirrors a shared user model into this frontend's user lists and drives following between users.
 * bindWithModel must run before any member that reads model, since model is lateinit; it then
 * subscribes to the model's collections and signals for serviceLifetime. Through those
 * subscriptions it registers users with cleaned names, links connected flags, keeps the followers
 * list and sets the lead property. Following starts or stops by writing model.follow. Outgoing
 * requests fire inside UserRequestFollowingCookie.using, and the incoming handlers return early
 * when isLocalChange() is true. Log and error texts come from a companion string table that is
 * decoded once per entry on first use.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

class ThinClientUserManager(project: Project) : UserManager(project) {

    /**
     * Reading this before bindWithModel has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: com.jetbrains.codeWithMe.model.UserModel

    internal fun bindWithModel(userModel: com.jetbrains.codeWithMe.model.UserModel) {
        model = userModel

        // For each connectable user, the model's connected value flows into the user's own flag
        // until that entry's lifetime ends. The properties lookup happens once, when the entry is
        // added, so a user with no properties at that moment is never linked later.
        connectableUsers.view(serviceLifetime) { lt: Lifetime, _: Int, connectableUser: ConnectableUser ->
            val properties = model.userProperties[connectableUser.user.userId]
            if (properties != null) {
                properties.connected.flowInto(lt, connectableUser.connected)
            }
        }

        // Keep the model and UI lists in sync
        model.users.view(serviceLifetime) { lt: Lifetime, _: RdUserId, value: com.jetbrains.codeWithMe.model.RdUserModel ->
            registerUser(lt, value.sanitizeUser())
        }
        // A follower id with no matching entry in model.users throws IllegalStateException.
        // Otherwise the user is added to followersList for the follower entry's lifetime lt.
        model.followers.view(serviceLifetime) { lt: Lifetime, _: Int, userId: RdUserId ->
            val user = model.users[userId]
                ?: error(decryptString(1671269150, 1671269166, 101483158548961L.toInt()) + userId +
                    decryptString(1671269121, 1671297462, 101483158548961L.toInt()))

            // The message is built inside the debug lambda, so nothing is concatenated unless
            // debug logging is on.
            logger.debug {
                val clientId = user.userId.clientIdValue
                val name = user.name
                decryptString(1671269120, -1671287007, 101483158548961L.toInt()) + clientId +
                    decryptString(1671269123, -1671272335, 101483158548961L.toInt()) + name
            }
            followersList.addUnique(lt, user)
        }

        // A null id clears the lead. A non-null id that is missing from model.users also yields
        // null from the lookup, so the lead is cleared in that case too.
        model.follow.advise(serviceLifetime) { userId ->
            if (userId == null) {
                logger.debug { decryptString(-2040151577, -2040137636, 101273288702724L.toInt()) }
                leadProperty.value = null
            } else {
                logger.debug { decryptString(-2040151584, -2040151754, 101273288702724L.toInt()) + userId }
                leadProperty.value = model.users[userId]
            }
        }


        // Handles following requests from other sides; a request this instance fired itself is
        // skipped by the cookie check. An unknown user id throws.
        model.followingRequest.advise(serviceLifetime) { request ->
            if (UserRequestFollowingCookie.isLocalChange()) return@advise

            val user = model.users[request.userId]
                ?: error(decryptString(234387405, -234369419, 20014781975851L.toInt()) + request.userId +
                    decryptString(234387404, -234363064, 20014781975851L.toInt()))
            logger.debug {
                val clientId = user.userId.clientIdValue
                val name = user.name
                decryptString(234387395, -234358950, 20014781975851L.toInt()) + clientId +
                    decryptString(234387394, 234369759, 20014781975851L.toInt()) + name
            }
            // startFollowing is not called directly here; it runs only from the callback handed to
            // askForFollowOtherUser.
            UserNotifications.askForFollowOtherUser(project, user, request.force) {
                startFollowing(user)
            }
        }

        model.stopFollowingRequest.advise(serviceLifetime) { userId ->
            if (UserRequestFollowingCookie.isLocalChange()) return@advise

            // The stop request must target the local user. If me is unset, the null id never
            // equals userId, so the check throws.
            check(me.value?.userId == userId) { decryptString(1808385505, -1808382975, 77315514695434L.toInt()) }
            // A stop request while not following anyone does nothing, so no notification is shown.
            if (lead.value != null) {
                logger.debug { decryptString(1808385510, 1808391780, 77315514695434L.toInt()) }
                stopFollowing()
                GuestNotifications.showFollowingStoppedNotification(project)

            }
            // Gives the lambda an explicit Unit result.
            Unit
        }

        model.followingRetarget.advise(serviceLifetime) { retarget ->
            UserNotifications.showFollowingRetargetNotification(project, retarget.fromUser, retarget.toUser)
        }

        // Enabling the session is deferred to a later event-thread turn, after all subscriptions
        // above are in place.
        application.invokeLater {
            sessionEnabledProperty.set(true)
        }
    }

    /**
     * Copies the id and colour bucket and strips every character matching
     * notAllowedNameCharactersRegex from the name. For example, a name with two such characters
     * comes back two characters shorter.
     */
    private fun RdUserModel.sanitizeUser(): RdUserModel {
        return RdUserModel(
            userId,
            name.replace(RdConstants.notAllowedNameCharactersRegex, ""),
            colorBucket
        )
    }

    /**
     * Fires the user's id on the model's jumpTo signal.
     */
    override fun jumpTo(user: RdUserModel) {
        logger.debug { decryptString(-1438579485, 1438573398, 77342332501526L.toInt()) + user.userId }
        model.jumpTo.fire(user.userId)
    }

    fun startFollowing(user: RdUserModel) {
        // If no entry equals user, or more than one does, singleOrNull gives null and the write
        // below stops following instead.
        val entry = model.users.entries.singleOrNull { (_, rdUserModel) -> rdUserModel == user }
        val rdUserId = entry?.key
        model.follow.value = rdUserId
        // The snapshot is taken after the follow write, so it holds whatever lead contains at that
        // point.
        recentLead = Property(lead.value)
    }

    fun stopFollowing() {
        // The snapshot is taken before clearing, so recentLead keeps the user being left rather
        // than null.
        val view = Property(lead.value)
        model.follow.value = null
        recentLead = view
    }

    /**
     * Firing inside the cookie scope lets this instance's own followingRequest handler ignore the
     * echo.
     */
    fun requestFollowing(user: RdUserModel, force: Boolean) {
        UserRequestFollowingCookie.using {
            model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
        }
    }

    /**
     * Also fired inside the cookie scope, so the local stopFollowingRequest handler skips it.
     */
    fun requestStopFollowing(user: RdUserModel) {
        UserRequestFollowingCookie.using {
            model.stopFollowingRequest.fire(user.userId)
        }
    }

    /**
     * CWM actions are allowed only when this frontend process is not the controller.
     */
    fun getCwmActionsAllowed(): Boolean {
        return !FrontendProcessInfo.isController
    }

    fun getUserById(id: RdUserId): RdUserModel? {
        return model.users[id]
    }

    /**
     * Returns null when the model has no properties for that user id.
     */
    override fun getUserProperties(user: RdUserModel) = model.userProperties[user.userId]

    /**
     * A separator and a kick action are appended only when an unattended host session exists, its
     * model holds a session value, and the user is not the host. Every other case returns the base
     * actions unchanged.
     */
    override fun createUserActions(user: RdUserModel): List<AnAction> {
        val unattendedHostSession = ThinClientUnattendedHostControlHost.getInstance()
            .session
            .value
            ?: return super.createUserActions(user)

        val session = unattendedHostSession
            .model
            ?.session
            ?.value
            ?: return super.createUserActions(user)

        if (user.isHost()) {
            return super.createUserActions(user)
        }

        return super.createUserActions(user) + listOf(
            Separator(),
            createKickAction(session, user)
        )
    }

    companion object {
        // Per-string key offsets, selected by the first character of an encoded string
        private val SHIFT_TABLE = intArrayOf(
            219, 83, 203, 255, 159, 187, 234, 184, 193, 223, 220, 37, 196, 121, 178, 167,
            46, 63, 71, 221, 245, 198, 72, 124, 84, 150, 161, 101, 29, 6, 254, 172,
            199, 23, 25, 12, 76, 96, 21, 156, 236, 133, 89, 201, 112, 182, 177, 135,
            247, 30, 227, 154, 213, 113, 248, 209, 105, 166, 4, 231, 15, 131, 181, 149,
            239, 111, 229, 136, 191, 62, 129, 106, 137, 70, 52, 9, 53, 61, 189, 79,
            28, 125, 206, 171, 50, 217, 48, 225, 8, 11, 7, 185, 165, 211, 118, 240,
            114, 34, 43, 38, 45, 24, 64, 235, 207, 195, 138, 243, 26, 65, 251, 85,
            226, 224, 55, 77, 144, 17, 44, 212, 176, 94, 130, 90, 233, 115, 228, 117,
            214, 87, 179, 99, 151, 69, 128, 10, 186, 35, 242, 162, 132, 40, 98, 102,
            146, 33, 92, 110, 173, 122, 5, 157, 100, 56, 19, 80, 3, 120, 194, 216,
            60, 139, 78, 250, 104, 134, 31, 237, 183, 123, 148, 86, 109, 232, 51, 16,
            180, 27, 222, 91, 82, 32, 20, 93, 0, 66, 108, 41, 210, 192, 58, 1,
            145, 67, 244, 175, 204, 143, 153, 75, 103, 57, 215, 127, 88, 241, 188, 158,
            140, 252, 155, 119, 74, 218, 174, 14, 170, 249, 208, 49, 68, 246, 169, 238,
            147, 39, 54, 142, 141, 47, 202, 164, 81, 42, 197, 97, 107, 36, 253, 205,
            2, 190, 13, 200, 18, 168, 152, 230, 73, 126, 22, 163, 116, 160, 95, 59
        )
        /**
         * Both tables hold 31 slots; entries are decoded eagerly when the companion is
         * initialised, and decryptedStrings caches the second stage per index.
         */
        private val encryptedStrings: Array<String?> = decodeStringTable()
        private val decryptedStrings = arrayOfNulls<String>(31)
        private val logger = Logger.getInstance(ThinClientUserManager::class.java)

        // Splits the packed data into length-prefixed chunks and removes the first encoding layer
        private fun decodeStringTable(): Array<String?> {
            // Reads chunks whose length comes from the character just before them. It XORs each
            // character with key xor a mask that cycles through seven values by position, then
            // repeats the pass over a second block that starts with length 8 and key 27.
            val strings = arrayOfNulls<String>(31)
            var count = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 7
            var offset = -1
            var key = 54
            var secondPart = false
            while (true) {
                // The increment steps over the length character, so substring starts at the
                // chunk's first real character.
                offset++
                val chars = data.substring(offset, offset + chunkLength).toCharArray()
                var j = 0
                do {
                    val mask = when (j % 7) {
                        0 -> 42
                        1 -> 27
                        2 -> 63
                        3 -> 8
                        4 -> 34
                        5 -> 67
                        else -> 14
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < dataLength) {
                    // The character at the new offset gives the next chunk's length, and the
                    // following loop turn skips past it.
                    chunkLength = data[offset].code
                    continue
                }
                // The loop ends after the second block is exhausted.
                if (secondPart) break
                data = ""
                dataLength = data.length
                chunkLength = 8
                offset = -1
                key = 27
                secondPart = true
            }
            return strings
        }

        // Decodes a table entry on first use and caches the result
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits of id xor key xor 0x3af0 are kept; the result must lie in 0..30
            // or the array access throws.
            val index = (id xor key xor 0x3af0) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The shift is chosen by the low byte of the entry's first stored character.
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                val mixed = seed xor key
                // Even positions start from the low byte of seed xor key and odd positions from
                // the next byte, each minus shift and wrapped into 0..255. For example, a low byte
                // of 10 with shift 20 gives -10, then 246.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // Each key is rotated right by 3 within 8 bits and XORed with the
                        // character just produced, so every position depends on the previous
                        // output of the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Later calls that reach the same index return this cached string without decoding
                // again.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
