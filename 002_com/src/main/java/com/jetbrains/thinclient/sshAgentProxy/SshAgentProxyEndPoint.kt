/*
 * Bridges SSH agent requests from the remote session's protocol model to an SSH agent on this
 * machine, after asking the user when no usable settings are stored. When the app session starts,
 * handlers for identity listing and signing are bound on a background scheduler, and the model's
 * enabled flag follows the forwarding setting. Each request goes through
 * configureConnectionWithUserNotification, which may block on an auth dialog, then through
 * createConnectionFromParams, which opens either the local agent or an isolated agent loaded with
 * one key file. Failures end as empty or failure results plus a notification. Log and notification
 * texts come from a table that the companion decodes lazily and caches.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.platform.split.connection.G.H
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import java.io.File
import java.nio.file.Path
import kotlin.io.path.notExists
import kotlinx.coroutines.CoroutineScope

internal class SshAgentProxyEndPoint(private val coroutineScope: CoroutineScope) : ClientSessionListener {
  companion object {
    // Per-position masks applied while unpacking the string table
    private val CHUNK_MASKS = intArrayOf(12, 114, 6, 97, 42, 12, 1)

    // Start value for the decoding keys, chosen by the first char of an encoded entry
    private val KEY_PERMUTATION = intArrayOf(
      155, 244, 177, 180, 241, 34, 67, 228, 32, 137, 162, 80, 189, 105, 143, 11,
      41, 0, 42, 17, 210, 81, 207, 146, 173, 100, 218, 222, 167, 85, 49, 26,
      192, 191, 51, 121, 76, 232, 136, 139, 15, 33, 110, 197, 251, 145, 53, 118,
      252, 12, 24, 253, 95, 65, 4, 91, 46, 106, 45, 235, 6, 176, 1, 149,
      163, 30, 188, 22, 226, 148, 181, 16, 164, 2, 88, 43, 28, 66, 195, 108,
      25, 243, 245, 98, 35, 90, 221, 125, 168, 233, 249, 86, 19, 112, 140, 101,
      204, 114, 200, 239, 14, 27, 18, 190, 3, 75, 83, 174, 31, 225, 205, 117,
      230, 84, 229, 78, 216, 254, 227, 39, 68, 238, 20, 40, 8, 246, 220, 248,
      131, 231, 96, 37, 126, 171, 182, 89, 179, 134, 113, 211, 161, 206, 7, 69,
      202, 132, 187, 79, 160, 165, 38, 201, 242, 48, 59, 122, 150, 102, 107, 153,
      64, 157, 209, 159, 152, 185, 57, 212, 234, 60, 115, 44, 119, 129, 198, 219,
      111, 135, 23, 237, 71, 223, 82, 87, 213, 183, 55, 116, 158, 13, 147, 56,
      72, 9, 236, 61, 196, 124, 97, 133, 214, 52, 193, 29, 63, 10, 50, 240,
      144, 166, 47, 141, 250, 154, 74, 58, 186, 203, 104, 123, 62, 94, 54, 199,
      156, 184, 109, 142, 194, 255, 120, 103, 93, 175, 127, 128, 151, 5, 217, 215,
      178, 77, 130, 247, 208, 172, 99, 138, 70, 36, 73, 170, 169, 92, 21, 224,
    )

    private val encodedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(43)

    private val notificationGroupId = decodeString(325588929, 325586357, 27526771004805L.toInt())
    private val unknownError = decodeString(325588930, 325590066, 27526771004805L.toInt())
    private val logger = Logger.getInstance(SshAgentProxyEndPoint::class.java)

    // Each packed block is a run of chunks; the first chunk is 14 chars long, every later one is prefixed by its length
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(43)
      var count = 0
      for ((packed, blockKey) in listOf("" to 42, "" to 52)) {
        var chunkLength = 14
        var start = -1
        while (true) {
          start++
          val chars = packed.substring(start, start + chunkLength).toCharArray()
          for (j in chars.indices) {
            // The XOR key depends on the block key and on the position within a 7-entry mask
            // cycle, so positions 0 and 7 use the same mask.
            chars[j] = (chars[j].code xor (blockKey xor CHUNK_MASKS[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          start += chunkLength
          if (start >= packed.length) break
          chunkLength = packed[start].code
        }
      }
      return strings
    }

    // Decodes a table entry once and caches it; even and odd chars use separate rolling keys
    private fun decodeString(id: Int, seed: Int, methodKey: Int): String {
      // The low 16 bits select the slot. The result must fall in 0..42, the size of both arrays,
      // or the lookups below throw.
      val index = (id xor methodKey xor 0x426d) and 0xffff
      // A cached entry is returned as is, so the key arguments only take effect the first time an
      // index is decoded.
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char picks the base that is subtracted from both
      // starting keys.
      val base = KEY_PERMUTATION[chars[0].code and 0xff]
      val mixed = seed xor methodKey
      // Subtraction can go negative and is wrapped back into 0..255. For example, a low byte of 10
      // with a base of 30 gives -20, which becomes 236.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and then XORed with the char just decoded.
          // Each even-position char therefore depends on every earlier even-position result, and
          // the loop must run in order.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  /**
   * The scheduler lives as long as the session lifetime, so handlers stop with it. The handlers
   * are bound before the enabled flag is first set from the settings.
   */
  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    val sshAgentProxyBackgroundScheduler = createBackgroundScheduler(lifetime, javaClass.name)
    val sshAgentProxyModel = session.protocol.sshAgentProxyModel
    initCallbacks(sshAgentProxyModel, sshAgentProxyBackgroundScheduler)
    val settings = SshAgentForwardingSettings.getInstance()
    sshAgentProxyModel.enabled.set(settings.forwardingEnabled)
    // The subscription's disposable is nested in the lifetime. Later setting changes are pushed to
    // the model until the session ends.
    application.messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(SshAgentForwardingSettingsListener.TOPIC, object : SshAgentForwardingSettingsListener {
        override fun valueChanged(newValue: Boolean) {
          sshAgentProxyModel.enabled.value = newValue
        }
      })
  }

  /**
   * Each read asks the connection service again. A non-null pair gives a proxy connection over its
   * first element, with the second element only logged. A null pair shows an information
   * notification and yields null.
   */
  private val sshAgentConnection: SshAgentConnection?
    get() {
      val stringKey = 39292559011911L.toInt()
      val connectorAndSocketPathPair = SshConnectionService.getInstance().agentProxyConnectorFactory.get()
      if (connectorAndSocketPathPair != null) {
        if (logger.isTraceEnabled) logger.trace(decodeString(-2096762325, 2096772380, stringKey) + connectorAndSocketPathPair.second)
        return SshAgentConnectionOverProxy(AgentProxy(connectorAndSocketPathPair.first))
      }
      if (logger.isDebugEnabled) logger.debug(decodeString(-2096762328, -2096764741, stringKey), null)
      notify(PlatformFrontendSplitBundle.message(decodeString(-2096762327, 2096773933, stringKey)),
             NotificationType.INFORMATION)
      return null
    }

  private fun initCallbacks(sshAgentProxyModel: SshAgentProxyModel, sshAgentProxyBackgroundScheduler: IScheduler) {
    // Runs on the background scheduler. A missing connection gives an empty identity list, and so
    // does any throwable, which is also logged and shown as a warning with a fallback text when
    // the exception has no message.
    sshAgentProxyModel.requestIdentities.set(null, sshAgentProxyBackgroundScheduler) { _, requestIdentitiesArg ->
      val stringKey = 129993349432375L.toInt()
      if (logger.isTraceEnabled) logger.trace(decodeString(1869268551, -1869256118, stringKey))
      val agentConnection = configureConnectionWithUserNotification(decodeString(1869268548, -1869251941, stringKey),
                                                                    requestIdentitiesArg.requesterProcess)
      if (agentConnection == null) {
        return@set RdTask.fromResult(emptyList())
      }
      try {
        RdTask.fromResult(agentConnection.requestIdentities(requestIdentitiesArg))
      }
      catch (e: Throwable) {
        notify(PlatformFrontendSplitBundle.message(decodeString(1869268549, 1869276705, stringKey),
                                                   e.message ?: decodeString(1869268552, 1869267880, stringKey)),
               NotificationType.WARNING)
        logger.warn(decodeString(1869268602, 1869266297, stringKey), e)
        RdTask.fromResult(emptyList())
      }
    }
    // Same flow as identity listing, but an unavailable connection or a thrown error is answered
    // with a FailureSignRequestResult instead of an exception.
    sshAgentProxyModel.signRequest.set(null, sshAgentProxyBackgroundScheduler) { _, signRequestArg ->
      val stringKey = 3992627941850L.toInt()
      if (logger.isTraceEnabled) logger.trace(decodeString(-1691626604, -1691640679, stringKey) + signRequestArg)
      val agentConnection = configureConnectionWithUserNotification(decodeString(-1691626605, -1691643267, stringKey),
                                                                    signRequestArg.requesterProcess)
      if (agentConnection == null) {
        return@set RdTask.fromResult(FailureSignRequestResult())
      }
      try {
        val signRequestResult = agentConnection.sign(signRequestArg)
        if (logger.isTraceEnabled) logger.trace(decodeString(-1691626606, 1691616432, stringKey))
        RdTask.fromResult(signRequestResult)
      }
      catch (e: Throwable) {
        notify(PlatformFrontendSplitBundle.message(decodeString(-1691626607, -1691622395, stringKey),
                                                   e.message ?: decodeString(-1691626587, -1691625915, stringKey)),
               NotificationType.WARNING)
        logger.warn(decodeString(-1691626608, -1691641952, stringKey), e)
        RdTask.fromResult(FailureSignRequestResult())
      }
    }
  }

  /**
   * Returns null when forwarding is off or the user cancels the dialog. Otherwise stored valid
   * params skip the dialog, and if no valid params are stored, the dialog's choices are saved and
   * used.
   */
  private fun configureConnectionWithUserNotification(operationComment: String, requesterProcess: SshRequesterProcessInfo): SshAgentConnection? {
    val stringKey = 63680552031361L.toInt()
    val sshAgentForwardingSettings = SshAgentForwardingSettings.getInstance()
    if (!sshAgentForwardingSettings.forwardingEnabled) {
      if (logger.isTraceEnabled) logger.trace(decodeString(-928082197, 928081392, stringKey))
      return null
    }

    var configurationDone = false
    // Either way the check goes, execution continues; only the trace line differs.
    if (H.c.G().G() == null) {
      if (logger.isTraceEnabled) logger.trace(decodeString(-928082204, 928055652, stringKey))
    }

    val authDialogState = sshAgentForwardingSettings.getLastDialogAuthState() ?: AuthDialogState()

    var connectionParams = sshAgentForwardingSettings.getConnectionParams()
    if (connectionParams != null && isConnectionParametersValid(connectionParams)) {
      if (logger.isTraceEnabled) logger.trace(decodeString(-928082203, -928086147, stringKey) + connectionParams)
      return createConnectionFromParams(connectionParams)
    }
    if (logger.isTraceEnabled) logger.trace(decodeString(-928082202, 928058932, stringKey))
    // The calling handler thread waits here until the user closes the dialog, so a request can
    // stay pending as long as the dialog is open.
    application.invokeAndWait(Runnable {
      val authRequestDialog = SshAuthRequestDialog(coroutineScope, authDialogState, requesterProcess)

      configurationDone = authRequestDialog.show()
      // On cancel, applyChangesToState is skipped, so the state object keeps its earlier values.
      if (!configurationDone) return@Runnable

      authRequestDialog.applyChangesToState()
    })

    if (!configurationDone) {
      if (logger.isDebugEnabled) logger.debug(operationComment + decodeString(-928082201, 928066097, stringKey), null)
      return null
    }


    sshAgentForwardingSettings.setLastDialogAuthState(authDialogState)
    // AllowForSession hands the chosen params to setCurrentSessionParams. AllowForThisRequest
    // stores nothing beyond the last dialog state and only traces.
    when (authDialogState.accessType) {
      ProvideAccessType.AllowForSession ->
        sshAgentForwardingSettings.setCurrentSessionParams(authDialogState.connectionParams)
      ProvideAccessType.AllowForThisRequest ->
        if (logger.isTraceEnabled) logger.trace(decodeString(-928082208, -928070956, stringKey))
    }

    connectionParams = authDialogState.connectionParams
    return createConnectionFromParams(connectionParams)
  }

  /**
   * Both branches catch any throwable, log it, show an information notification, and return null.
   * Callers treat null exactly like a refused request.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val stringKey = 55375622604670L.toInt()
    return when (connectionParams.getForwardingType()) {
      ForwardingType.LocalAgent -> {
        try {
          // The property getter can return null by itself, with its own notification, when the
          // service supplies no connector.
          sshAgentConnection
        }
        catch (e: Throwable) {
          logger.warn(decodeString(609273118, -609283630, stringKey), e)
          notify(PlatformFrontendSplitBundle.message(decodeString(609273117, 609277089, stringKey),
                                                     e.message ?: decodeString(609273116, 609255487, stringKey)),
                 NotificationType.INFORMATION)
          null
        }
      }
      ForwardingType.SpecifiedKey -> {
        try {
          // The connector is shared through the lazy property, and clearKeys runs before addSshKey
          // on each request. The key added is always the one resolved from these params.
          val isolatedAgentConnector = getIsolatedAgentConnector
          isolatedAgentConnector.clearKeys()
          isolatedAgentConnector.addSshKey(File(connectionParams.getResolvedKeyPath()))
          SshAgentConnectionOverProxy(AgentProxy(isolatedAgentConnector))
        }
        catch (e: Throwable) {
          logger.warn(decodeString(609273091, -609274745, stringKey), e)
          notify(PlatformFrontendSplitBundle.message(decodeString(609273090, 609274453, stringKey),
                                                     e.message ?: decodeString(609273089, 609272033, stringKey)),
                 NotificationType.INFORMATION)
          null
        }
      }
    }
  }

  /**
   * Group id and title come from decoded table entries. Passing null to notify shows the
   * notification without tying it to a project.
   */
  private fun notify(text: @NlsContexts.NotificationContent String, notificationType: NotificationType) {
    val stringKey = 29620928718842L.toInt()
    Notification(decodeString(-1460705916, 1460701559, stringKey),
                 PlatformFrontendSplitBundle.message(decodeString(-1460705917, 1460727466, stringKey)), text,
                 notificationType).notify(null)
  }

  /**
   * Built on first SpecifiedKey use and then reused by every later request. The Msys directory is
   * passed as a lambda, so it is looked up only when the connector calls it.
   */
  private val getIsolatedAgentConnector: IsolatedSshAgentConnector by lazy {
    val askPassSupport = IsolatedSshAgentConnector.createIdeaAskPassSupport()
    val connector = IsolatedSshAgentConnector.createConnector(
      askPassSupport, { MsysSshAgentBinariesLocator.getMsysSshAgentDirectory().toFile() })
    connector
  }

  /**
   * Only SpecifiedKey params are checked; any other forwarding type returns true.
   */
  private fun isConnectionParametersValid(connectionParams: ConnectionParams): Boolean {
    val stringKey = 138510499310122L.toInt()
    if (logger.isTraceEnabled) logger.trace(decodeString(2098964562, -2098976191, stringKey) + connectionParams)
    if (connectionParams.getForwardingType() == ForwardingType.SpecifiedKey) {
      // nullize(true) turns an empty or blank path into null, which falls back to the autodetected
      // path. For example, a file path of "  " is ignored in favour of the autodetected one.
      val keyPath = connectionParams.getFilePath()
                      .nullize(true) ?: connectionParams.getAutodetectedKeyPath()
      if (keyPath == null || keyPath.isBlank()) {
        if (logger.isTraceEnabled) logger.trace(decodeString(2098964561, 2098968495, stringKey) + connectionParams)
        return false
      }
      else if (Path.of(keyPath).notExists()) {
        if (logger.isTraceEnabled) logger.trace(decodeString(2098964575, 2098975470, stringKey) + keyPath)
        return false
      }
    }
    if (logger.isTraceEnabled) logger.trace(decodeString(2098964574, -2098983215, stringKey))
    return true
  }
}
