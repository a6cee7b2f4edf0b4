/*
 * Turns guest connection state changes into dialogs. handleConnectionState maps a Declined state
 * to a Terminated one with toTerminatedState and hands it to processConnectionState, and sends a
 * Terminated state to showTerminatedNotification. That method switches to the event dispatch
 * thread and calls showConnectionDialog, which picks a dialog by ConnectionCode and passes
 * onDialogClosed along as the close callback. Text literals come from a companion that builds its
 * encoded strings once at class load and decodes each one on first request, caching the result.
 */
package com.intellij.cwm.frontend.connection

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.handlers.ConnectionStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionDialogPresenter(scope: CoroutineScope) : ConnectionStateHandler(scope) {
  /**
   * Computed once at construction, so a current client session must exist then; it prefixes the
   * error raised for an unhandled ConnectionCode.
   */
  override val clientTag: String =
    decodeString(1720162680 - 25872, -1720162680 + 9027, 1720152384) +
    ClientSessionsUtil.getCurrentSession(application).clientId.value + ""

  /**
   * The when has no else branch, so every other state kind is ignored.
   */
  override suspend fun handleConnectionState(state: ConnectionStateKind) {
    when {
      state is ConnectionStateKind.Declined -> processConnectionState(state.toTerminatedState())
      state is ConnectionStateKind.Terminated -> showTerminatedNotification(state.exitCode, state.message)
    }
  }

  override suspend fun showTerminatedNotification(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog appear even while another modal dialog is open.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      showConnectionDialog(connectionCodeOf(exitCode), message) { onDialogClosed(exitCode) }
    }
  }

  private fun showConnectionDialog(
    connectionCode: ConnectionCode,
    message: String?,
    onClose: (() -> Unit)? = null,
  ) {
    // Callers must already be on the EDT, as showTerminatedNotification ensures with its
    // withContext block.
    ThreadingAssertions.assertEventDispatchThread()

    when (connectionCode) {
      // NO_SESSION and CONNECTED return without calling onClose, so onDialogClosed is skipped for
      // them. CONNECTION_LOST and DEV_VERSION_NOT_SUPPORTED show nothing and only run the
      // callback.
      ConnectionCode.NO_SESSION -> return
      ConnectionCode.CONNECTED -> return
      ConnectionCode.CONNECTION_LOST,
      ConnectionCode.DEV_VERSION_NOT_SUPPORTED -> onClose?.invoke()
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      ConnectionCode.NO_FREE_SESSIONS -> {
        // onClose runs on the next statement, only after this dialog call returns.
        Messages.showErrorDialog(PlatformFrontendSplitBundle.message(decodeString(-631102050 + 56886, -630970980 - 47491, -631027970)),
                                 PlatformFrontendSplitBundle.message(decodeString(-631102050 + 56885, -631102050 + 65320, -631027970)))
        onClose?.invoke()
      }
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      // requireNotNull throws IllegalArgumentException when message is null, so a
      // SESSION_NOT_FOUND state must carry a message.
      ConnectionCode.SESSION_NOT_FOUND -> GuestNotifications.showSessionNotFoundDialog(
        requireNotNull(message) { decodeString(-631102050 + 56884, -630970980 - 45450, -631027970) }, onClose)
      ConnectionCode.CONNECTION_DECLINED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      ConnectionCode.KICKED_BY_HOST -> GuestNotifications.showKickedByHostDialog(onClose = onClose)
      ConnectionCode.SESSION_ENDED_BY_HOST -> GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
      ConnectionCode.HOST_EXIT -> GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      // A null message falls back to a bundle text. Any code not listed reaches the else branch
      // and throws IllegalStateException, with clientTag at the start of its message.
      ConnectionCode.ERROR,
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED -> GuestNotifications.showCwmErrorDialog(
        message ?: CodeWithMeCommonBundle.message(decodeString(-631102050 + 56883, -630970980 - 58389, -631027970)), onClose = onClose)
      else -> error(clientTag + decodeString(-631102050 + 56882, -630970980 - 50240, -631027970) + connectionCode)
    }
  }

  /**
   * Handles four decline reasons, each giving a ConnectionCode and its DeclineReasonMessage text.
   * Any other reason throws IllegalStateException. The code becomes an exit code through
   * toExitCode.
   */
  private fun ConnectionStateKind.Declined.toTerminatedState(): ConnectionStateKind.Terminated {
    val (connectionCode, message) = when (reason) {
      ConnectionDeclineReason.UserDeclined ->
        ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).text()
      ConnectionDeclineReason.GuestLimitReached ->
        ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).text()
      ConnectionDeclineReason.OtherControllerLaunched ->
        ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).text()
      ConnectionDeclineReason.HostExit ->
        ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).text()
      else -> error(decodeString(-1995016470 + 10227, -1995016470 + 21481, -1994990596) + reason)
    }
    return ConnectionStateKind.Terminated(connectionCode.toExitCode(), message)
  }

  // Strings are kept encrypted and decoded lazily on first use.
  companion object {
    /**
     * Seven keys, cycled by character position modulo 7 in init.
     */
    private val CHUNK_KEYS = intArrayOf(86, 54, 14, 117, 89, 94, 61)

    /**
     * Holds 256 entries, one for each possible low byte of a string's first character, and gives
     * the shift that decodeString takes off both starting keys.
     */
    private val SUBSTITUTION_TABLE = intArrayOf(
      156, 118, 251, 147, 210, 27, 149, 190, 125, 2, 188, 168, 1, 153, 207, 225,
      179, 217, 208, 129, 5, 49, 89, 41, 230, 104, 43, 172, 88, 195, 93, 133,
      29, 122, 73, 30, 150, 200, 70, 46, 213, 215, 106, 35, 91, 110, 171, 236,
      189, 203, 34, 229, 113, 4, 220, 198, 86, 109, 48, 72, 0, 20, 82, 54,
      13, 197, 107, 157, 193, 64, 243, 24, 183, 116, 160, 180, 131, 134, 18, 77,
      98, 81, 105, 206, 154, 174, 44, 144, 202, 170, 26, 232, 245, 222, 221, 163,
      85, 50, 55, 17, 58, 3, 57, 92, 164, 138, 19, 187, 39, 235, 239, 238,
      103, 22, 80, 69, 15, 253, 234, 101, 114, 141, 32, 184, 228, 241, 148, 181,
      84, 196, 176, 23, 63, 111, 255, 12, 115, 71, 248, 237, 7, 36, 204, 75,
      159, 143, 60, 94, 40, 231, 178, 96, 52, 146, 10, 165, 137, 249, 252, 199,
      209, 76, 244, 108, 47, 90, 61, 191, 142, 214, 145, 254, 74, 123, 162, 226,
      126, 120, 212, 97, 224, 130, 53, 186, 51, 25, 9, 56, 38, 28, 161, 68,
      99, 218, 62, 201, 155, 151, 175, 136, 83, 31, 42, 158, 205, 128, 167, 119,
      182, 240, 135, 124, 6, 37, 152, 132, 45, 79, 140, 194, 11, 185, 139, 14,
      65, 66, 173, 169, 177, 112, 192, 247, 227, 100, 33, 16, 8, 102, 250, 67,
      87, 246, 117, 59, 78, 95, 219, 21, 242, 223, 233, 216, 127, 211, 121, 166,
    )

    /**
     * Filled once by init. decodedStrings has the same nine slots and stays null until a slot is
     * first decoded.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 2
      var offset = -1
      var blockKey = 59
      // Each chunk starts one character past offset and is chunkLength characters long. The
      // character right after a chunk gives the next chunk's length. Once the first block (key 59)
      // is used up, the loop moves to a second block with key 94 and a first length of 30. Using
      // up that block ends the loop.
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var position = 0
        do {
          // Example: for blockKey 59 at position 0, the mask is 59 xor 86 = 109.
          chars[position] = (chars[position].code xor (blockKey xor CHUNK_KEYS[position % 7])).toChar()
          position++
        } while (position < chars.size)
        // count is not checked against the nine slots, so a tenth chunk would throw
        // ArrayIndexOutOfBoundsException.
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (blockKey == 94) break
        data = ""
        dataLength = data.length
        chunkLength = 30
        offset = -1
        blockKey = 94
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(9)
    }

    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Call sites must pass values whose combination lands in 0..8, or the array access throws.
      val index = (id xor key xor 0x4529) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      val shift = SUBSTITUTION_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // Both keys wrap into 0..255. Example: a low byte of 10 with shift 20 gives -10, which
      // becomes 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate rolling keys. Each key is rotated right by 3 within 8
      // bits and XORed with the character just decoded, so characters must be decoded left to
      // right. Example: a key of 8 rotates to 1, because 8 shl 5 = 256 is masked off.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // Later calls with the same index return this cached string at the check above.
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
