/*
 * Reports a guest's connection and disconnection for one client project session to the guest
 * session listener and records matching lifecycle statistics. startGuestSession must run first: it
 * stores the client's connection, transport channel, join session id and listener, then in the
 * background notifies the listener of the connect and logs it. sendGuestStatistics later reuses
 * those fields and snapshots the duration, guest count and user. It then notifies and logs the
 * disconnect in a child background job. Log messages come from decryptString, which decodes
 * entries of a string table built once when the companion is initialized and caches the results.
 */
package com.intellij.cwm.guest.session

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.backend.events.GuestSessionListener
import com.intellij.cwm.backend.events.GuestTransportType
import com.intellij.cwm.backend.events.UserMonikers
import com.intellij.cwm.backend.guest.connection.ConnectionManagerProvider
import com.intellij.cwm.backend.guest.join.GuestJoinLinkData
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.withExponentialRetry
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.impl.ClientConnection
import com.intellij.platform.split.connection.impl.ClosedConnectionState
import com.intellij.platform.split.connection.impl.client.AuthorizedConnection
import com.intellij.platform.split.connection.impl.transport.channel.TransportChannel
import com.jetbrains.codeWithMe.identity.UserIdentity
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.ServerConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reports guest session connect and disconnect events to the session listener and collects statistics about them.
 */
class GuestSessionService(private val session: ClientProjectSession, private val scope: CoroutineScope) : LifetimedService() {
  /**
   * Holds the string tables and helpers shared by all instances; encodedStrings is filled during
   * companion initialization, before any decryptString call can run.
   */
  companion object {
    // Substitution table used to derive the per-string keys.
    private val DECRYPTION_OFFSETS = intArrayOf(
      111, 134, 161, 84, 104, 17, 90, 21, 174, 188, 79, 108, 80, 127, 60, 53,
      75, 250, 118, 109, 184, 147, 77, 94, 133, 39, 162, 205, 146, 5, 43, 164,
      45, 157, 125, 71, 66, 44, 138, 189, 181, 251, 30, 62, 241, 150, 156, 186,
      178, 14, 48, 42, 226, 58, 187, 73, 51, 89, 56, 235, 202, 23, 213, 65,
      234, 232, 209, 63, 177, 141, 91, 35, 112, 145, 26, 123, 194, 227, 9, 237,
      171, 6, 41, 128, 219, 210, 183, 74, 72, 217, 93, 59, 13, 224, 129, 140,
      160, 154, 0, 88, 119, 76, 175, 152, 149, 83, 82, 253, 136, 81, 222, 191,
      18, 29, 176, 255, 126, 55, 38, 211, 20, 207, 57, 115, 204, 8, 100, 254,
      170, 193, 124, 12, 225, 95, 137, 64, 47, 158, 15, 49, 238, 33, 245, 40,
      50, 4, 200, 240, 97, 249, 92, 46, 132, 34, 67, 198, 7, 199, 99, 197,
      78, 19, 10, 101, 31, 192, 105, 201, 242, 106, 231, 102, 1, 130, 143, 182,
      16, 233, 229, 166, 151, 195, 153, 180, 221, 218, 236, 121, 24, 228, 86, 165,
      25, 70, 120, 142, 107, 144, 206, 36, 69, 248, 87, 135, 116, 196, 216, 169,
      52, 223, 103, 122, 220, 214, 243, 96, 168, 185, 110, 252, 113, 167, 28, 215,
      208, 54, 85, 244, 155, 68, 163, 173, 203, 212, 114, 131, 239, 139, 230, 3,
      61, 247, 11, 159, 22, 98, 148, 37, 179, 32, 27, 172, 246, 2, 117, 190)

    /**
     * decryptString indexes this by slot and expects the entry to be present, since its !! throws
     * otherwise.
     */
    private val encodedStrings: Array<String?> = readEncodedStrings()
    /**
     * Cache of decoded results, sized like encodedStrings so one slot indexes both; a filled slot
     * is returned without decoding again.
     */
    private val decodedStrings = arrayOfNulls<String>(17)
    private val LOG = Logger.getInstance(GuestSessionService::class.java)

    // Reads two packed blocks of masked strings; the first segment of a block has a fixed length,
    // every following segment is prefixed by its length.
    private fun readEncodedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var packed = ""
      var segmentLength = 14
      var xorKey = 96
      var position = -1
      var secondBlock = false
      while (true) {
        // position starts at -1 and is incremented first, so the first segment begins at index 0;
        // for later segments this step skips the length character just read.
        position++
        strings[count++] = unmask(packed.substring(position, position + segmentLength), xorKey)
        position += segmentLength
        if (position < packed.length) {
          segmentLength = packed[position].code
          continue
        }
        // When a block is exhausted, the first time switches to the second block with its own
        // first-segment length and key; the second time ends the loop.
        if (secondBlock) break
        secondBlock = true
        packed = ""
        segmentLength = 71
        xorKey = 69
        position = -1
      }
      return strings
    }

    /**
     * Each character is XORed with xorKey combined with a mask chosen by its position modulo 7, so
     * positions 2 and 9 share a mask; applying it twice restores the input.
     */
    private fun unmask(segment: String, xorKey: Int): String {
      val chars = segment.toCharArray()
      for (j in chars.indices) {
        val mask = when (j % 7) {
          0 -> 20
          1 -> 113
          2 -> 25
          3 -> 64
          4 -> 60
          5 -> 58
          else -> 35
        }
        chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
      }
      return String(chars).intern()
    }

    /**
     * The slot is derived from index, key and a constant, cut to 16 bits, and must fall within the
     * 17 table entries. Two 8-bit keys come from seed xor key: the low byte drives even positions
     * and the next byte drives odd ones. Each key is reduced by an offset looked up by the first
     * character's low byte.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0x5785) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val offset = DECRYPTION_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - offset
      // Wraps into 0..255: a low byte of 10 with offset 40 gives -30, then 226.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // After each character the key is rotated right by 3 within 8 bits and XORed with the
          // decoded character, so each key depends on all earlier output on its side; key 1
          // rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Later calls that map to the same slot return this interned result.
      decodedStrings[slot] = result
      return result
    }

    /**
     * Maps by constant name, so GuestTransportType must declare a constant for every TransportType
     * name passed in; otherwise valueOf throws IllegalArgumentException.
     */
    private fun toListenerTransportType(transportType: TransportType): GuestTransportType =
      GuestTransportType.valueOf(transportType.name)
  }

  /**
   * Set by startGuestSession; sendGuestStatistics reads its state to pick the disconnect reason,
   * and handleDisconnect reads its identity.
   */
  private var connection: ClientConnection? = null
  /**
   * Set from connection in startGuestSession; handleDisconnect logs an error and stops when it is
   * null.
   */
  var channel: TransportChannel? = null
  private var sessionId: String? = null
  /**
   * Null when the join link data is not GuestJoinLinkData or yields no listener; both notify
   * methods then skip notification.
   */
  private var listener: GuestSessionListener? = null
  /**
   * Set at construction and reset after connect handling finishes, so the reported duration runs
   * from then until sendGuestStatistics is called.
   */
  private var startTime = System.currentTimeMillis()

  /**
   * Must run before sendGuestStatistics, which dereferences connection with !!. The cast to
   * ServerConnectionManager runs on the caller's thread outside any catch and throws
   * ClassCastException for any other manager type.
   */
  fun startGuestSession() {
    val connectionManager = ConnectionManagerProvider.getInstance(session.project).getConnectionManager() as ServerConnectionManager
    val client = connectionManager.getClientRegistry().getClient(session.clientId)
    val backendJoinLinkService = BackendJoinLinkManager.getInstance(session.project)
    sessionId = backendJoinLinkService.currentSessionId
    connection = client.getConnectionProvider().getConnection()
    channel = connection?.getChannel()
    listener = (backendJoinLinkService.joinLinkData as? GuestJoinLinkData)?.getSessionModel()?.getListener()
    // A missing listener is reported as an error only outside source runs and integration tests;
    // setup continues either way.
    if (listener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest())
        LOG.error(decryptString(-1342079850, 1342084641, 6260720216849L.toInt()))
    }
    // startTime is reset only once handleConnect returns, including when it caught and logged an
    // error.
    scope.launch(Dispatchers.IO) {
      handleConnect(connectionManager)
      startTime = System.currentTimeMillis()
      logGuestConnected()
    }
  }

  /**
   * Snapshots the disconnect reason, elapsed time, guest count and user model before launching, so
   * the child job reports these values even if they change later. Returns early with an error when
   * no session id was stored.
   */
  fun sendGuestStatistics() {
    val connectionManager = ConnectionManagerProvider.getInstance(session.project).getConnectionManager()
    // A closed connection state selects one reason string, and any other state selects the other.
    val disconnectReason = if (connection!!.getState().value is ClosedConnectionState) decryptString(1783568940, 1783567313, 49625835720106L.toInt()) else decryptString(1783568939, -1783592766, 49625835720106L.toInt())
    val ongoingTime = System.currentTimeMillis() - startTime
    val currentGuests = session.project.service<GuestSessionsTracker>().getGuestCount()
    val rdUserModel = FollowMeManager.getInstance(session.project).getUser(session.clientId)
    val sessionId = sessionId
    if (sessionId == null) {
      LOG.error(decryptString(1783568938, -1783573087, 49625835720106L.toInt()))
      return
    }

    // The listener is notified before statistics are logged, both from the snapshot values.
    scope.launchChildBackground {
      handleDisconnect(connectionManager as ServerConnectionManager, ongoingTime, disconnectReason)
      logGuestDisconnected(ongoingTime, currentGuests, rdUserModel, sessionId)
    }
  }

  /**
   * Reads the session id again from BackendJoinLinkManager rather than from the stored field. Any
   * failure, including the !! on a missing id or channel, is caught and logged as a warning.
   */
  @Suppress("DEPRECATION")
  private fun logGuestConnected() {
    try {
      val currentGuests = ClientSessionsManager.getProjectSessions(session.project, ClientKind.GUEST).size
      val permissions = CwmSharedPermissionManager.getInstance(session.project).getClientPermissionModel(session)
      CodeWithMeLifecycleLogger.onCwmGuestConnected(BackendJoinLinkManager.getInstance(session.project).currentSessionId!!, session.clientId, currentGuests, permissions.toStatisticsData(), channel!!.getTransportType(), AppMode.isRemoteDevHost())
    }
    catch (e: Throwable) {
      LOG.warn(decryptString(1950323308, -1950330486, 50837183251941L.toInt()) + e.message, e)
    }
  }

  private fun logGuestDisconnected(clientConnectionDurationInMillis: Long, currentGuests : Int, rdUserModel : RdUserModel, sessionId: String) {
    try {
      // Integer division truncates: 150000 ms is 150 seconds and reports 2 minutes; durations
      // under one minute report 0.
      val clientConnectionDurationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()
      CodeWithMeLifecycleLogger.onCwmGuestDisconnected(sessionId, ClientId(rdUserModel.userId.clientIdValue), currentGuests, clientConnectionDurationInMinutes)
    } catch (e: Throwable) {
      LOG.warn(decryptString(1115666494, -1115677733, 821454434230L.toInt()) + e.message, e)
    }
  }

  /**
   * Looks the connection up in the client registry again instead of using the stored field. The
   * moniker and subject are passed only when the connection is an AuthorizedConnection whose
   * identity is a UserIdentity; otherwise they are null. Any Throwable, including one from
   * notification, is logged as a warning.
   */
  @Suppress("SameParameterValue")
  private suspend fun handleConnect(connectionManager: ServerConnectionManager) {
    try {
      val clientConnection = connectionManager.getClientRegistry().getClient(session.clientId).getConnectionProvider().getConnection()
      val channel = clientConnection.getChannel()
      if (channel == null) {
        LOG.error(decryptString(-249029503, 249008761, 132628341082893L.toInt()))
        return
      }
      val userIdentity = (clientConnection as? AuthorizedConnection)?.getClientInfo()?.getIdentity() as? UserIdentity
      val clientMoniker = userIdentity?.let { UserMonikers.getMoniker(it) }
      val userSubject = userIdentity?.getSubject()
      val connectedClient = connectionManager.getConnectedClient(channel)

      notifyGuestConnected(channel.getTransportType(), connectedClient.getAnonymizedInstallId(), clientMoniker, userSubject)
    }
    catch (e: Throwable) {
      LOG.warn(decryptString(-249029502, -249008807, 132628341082893L.toInt()) + e.message, e)
    }
  }

  /**
   * Uses the channel and connection stored by startGuestSession rather than querying the registry.
   * The local copy of channel keeps one value for the null check and its later use.
   */
  private suspend fun handleDisconnect(connectionManager: ServerConnectionManager, clientConnectionDurationInMillis: Long, disconnectReason: String) {
    try {
      val channel = channel
      if (channel == null) {
        LOG.error(decryptString(-1910620034, 1910605854, 50154717452285L.toInt()))
        return
      }
      val userIdentity = (connection as? AuthorizedConnection)?.getClientInfo()?.getIdentity() as? UserIdentity
      val clientMoniker = userIdentity?.let { UserMonikers.getMoniker(it) }
      val userSubject = userIdentity?.getSubject()
      val connectedClient = connectionManager.getConnectedClient(channel)

      notifyGuestDisconnected(channel.getTransportType(), connectedClient.getAnonymizedInstallId(), clientConnectionDurationInMillis, clientMoniker, disconnectReason, userSubject)
    }
    catch (e: Throwable) {
      LOG.warn(decryptString(-1910620033, -1910628213, 50154717452285L.toInt()) + e.message, e)
    }
  }

  private suspend fun notifyGuestConnected(transportType: TransportType, @Suppress("SameParameterValue") clientAnonymizedInstallId: String,
                                           connectedClientMoniker: String?, connectedUserSubject: String?) {
    if (listener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest())
        LOG.error(decryptString(-736247348, -736232116, 77136876377671L.toInt()))
      return
    }
    // listener needs !! because a mutable property cannot be smart-cast inside the lambda; the
    // check above has already returned on null.
    withExponentialRetry(2.0, 3) {
      listener!!.onGuestConnected(toListenerTransportType(transportType),
                                  clientAnonymizedInstallId,
                                  connectedClientMoniker,
                                  connectedUserSubject)
    }
  }

  /**
   * Same flow as notifyGuestConnected, additionally passing the duration in milliseconds and the
   * disconnect reason.
   */
  private suspend fun notifyGuestDisconnected(transportType: TransportType, @Suppress("SameParameterValue") clientAnonymizedInstallId: String,
                                              clientConnectionDurationInMillis: Long, disconnectedClientMoniker: String?,
                                              disconnectReason: String, disconnectedUserSubject: String?) {
    if (listener == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest())
        LOG.error(decryptString(-1363652280, -1363642911, 23466337633986L.toInt()))
      return
    }
    withExponentialRetry(2.0, 3) {
      listener!!.onGuestDisconnected(toListenerTransportType(transportType),
                                     clientConnectionDurationInMillis,
                                     disconnectReason,
                                     clientAnonymizedInstallId,
                                     disconnectedClientMoniker,
                                     disconnectedUserSubject)
    }
  }
}
