/*
 * Keeps a concurrent map from ClientId to WireEntry and removes entries on two background
 * schedules. Entries enter through putEntry, which ties each registration to the wire's own
 * lifetime so the entry is dropped when that lifetime ends. Entries leave through disposeEntry,
 * which frees the map slot at once and disposes the wire later on the EDT. With verbose set, one
 * loop disposes entries whose lastTouched is older than the timeout; with retryEnabled set,
 * another disposes touched entries whose connection size exceeds the limit. updateTimestamp and
 * resetEntry set or clear lastTouched, which both loops read, and every log and error text comes
 * from a cached string table in the companion.
 */
package com.intellij.platform.split.connection.wire

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.attempt.ClientSession
import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlin.time.toJavaDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.time.delay
import org.jetbrains.annotations.TestOnly

/**
 * Null settings are resolved when used: a null timeout has no fallback and makes resolveTimeout
 * throw, a null maxAge falls back to the check interval setting, and a null sizeLimit falls back
 * to the size limit setting. The given lifetime bounds both loops and the deferred wire disposal.
 */
class WireEntryRegistry(
  private val lifetime: Lifetime,
  private val retryEnabled: Boolean = true,
  private val verbose: Boolean = false,
  private val timeout: Duration? = null,
  private val maxAge: Duration? = null,
  private val sizeLimit: Long? = null,
) {
  /**
   * Holds at most one entry per id, because registerEntry inserts with putIfAbsent and throws on a
   * clash.
   */
  private val entries = ConcurrentHashMap<ClientId, WireEntry>()

  init {
    val key = 63766901449354L.toInt()
    Tracer.logger().debug {
      decryptString(478012290 - 21872, -478012290 - 6148, key) + retryEnabled +
      decryptString(478012290 - 21873, -478012290 - 1221, key) + verbose +
      decryptString(478012290 - 21874, 478012290 + 6941, key) + timeout?.let { Formats.formatDuration(it) } +
      decryptString(478012290 - 21867, 478012290 - 21430, key) + maxAge?.let { Formats.formatDuration(it) } +
      decryptString(478012290 - 21868, -478012290 - -25186, key) + sizeLimit
    }
    // Logs a fixed companion message when the registry lifetime terminates.
    lifetime.onTermination { logStart() }

    if (verbose) {
      // fails early when no timeout is configured
      resolveTimeout()
      // Both loops run on the IO dispatcher under the registry lifetime; this one disposes entries
      // whose timeout has passed.
      lifetime.launch(Dispatchers.IO) { runCheckLoop(lifetime) }
    }
    if (retryEnabled) {
      // Size-based removal does not depend on verbose, and it can run without a timeout because
      // checkEntryAge never reads it.
      lifetime.launch(Dispatchers.IO) { runCleanupLoop(lifetime) }
    }
  }

  /**
   * Along the timeout path this is reached only after a null check in isEntryAlive, or at
   * construction when verbose is set.
   */
  private fun resolveTimeout(): Duration = timeout
    ?: error(decryptString(2130280710 + 32886, -2130280710 - 35475, 135207735127523L.toInt()))

  /**
   * Supplies the default interval for both loops, converting the setting's Kotlin duration to
   * java.time.
   */
  private fun resolveMaxAge(): Duration = maxAge
    ?: ConnectionServices.checkIntervalSetting().value.toJavaDuration()

  /**
   * With a null sizeLimit the setting is read again on every call, so a changed value applies on
   * the next pass.
   */
  private fun resolveSizeLimit(): Long = sizeLimit
         ?: ConnectionServices.sizeLimitSetting().value

  val entryCount: Int
    get() = entries.size

  fun containsClient(clientId: ClientId): Boolean {
    val key = 2215540521483L.toInt()
    val result = entries.containsKey(clientId)
    Tracer.logger().info(
      decryptString(662558850 + 48665, -662558850 - 50294, key) + clientId.value +
      decryptString(662558850 + 48662, -662689920 + 60824, key) + result
    )
    return result
  }

  /**
   * Plain map lookup that returns null when the id is absent; getEntry, getOrCreateEntry and the
   * client operations all go through it, so each of their lookups is logged.
   */
  fun findEntry(clientId: ClientId): WireEntry? {
    val key = 23615067387045L.toInt()
    val entry = entries[clientId]
    Tracer.logger().info(
      decryptString(-1337176140 - 14210, -1337176140 - 19773, key) + clientId.value +
      decryptString(-1337176140 - 14209, 1337176140 + 12802, key) + entry
    )
    return entry
  }

  /**
   * Throwing variant of findEntry: an unknown id raises IllegalStateException via error().
   */
  fun getEntry(clientId: ClientId): WireEntry {
    val key = 136862760347875L.toInt()
    return findEntry(clientId) ?: error(
      decryptString(667539510 - 37824, -667539510 + 51619, key) + clientId.value +
      decryptString(667539510 - 37823, -667539510 + 41883, key)
    )
  }

  /**
   * Iterates a weakly consistent view of the map, so entries added or removed concurrently may or
   * may not appear; the result is a new list.
   */
  fun filterEntries(filter: (ClientId, WireEntry) -> Boolean): List<WireEntry> =
    entries.filter { filter(it.key, it.value) }.mapNotNull { it.value }

  fun findClientSession(clientId: ClientId): ClientSession? {
    val key = 112989595729900L.toInt()
    Tracer.logger().info(decryptString(-1891077960 - -8876, 1891077960 - 28274, key) + clientId.value)
    val entry = findEntry(clientId)
    if (entry == null) {
      Tracer.logger().info(
        decryptString(-1891077960 - -8879, 1891077960 - 22952, key) + clientId.value +
        decryptString(-1891077960 - -8878, -1891077960 - -32548, key)
      )
      return null
    }
    // An entry can exist while its connection has no clientSession; that case also yields null and
    // is logged by connection name.
    val connection = entry.wire.connection
    val session = connection.clientSession
    if (session == null) {
      Tracer.logger().info(decryptString(-1891077960 - -8873, 1891077960 - 21182, key) + connection.name)
      return null
    }
    Tracer.logger().info(decryptString(-1891077960 - -8872, 1891077960 - 36133, key) + clientId.value)
    return session
  }

  /**
   * creator runs only when no entry is found. If another caller registers the same id between
   * findEntry and putEntry, registerEntry throws IllegalStateException rather than returning the
   * other entry.
   */
  fun getOrCreateEntry(clientId: ClientId, creator: () -> WireEntry): WireEntry =
    findEntry(clientId) ?: run {
      val created = creator()
      putEntry(clientId, created)
      created
    }

  /**
   * Returns a snapshot copy that later map changes do not affect.
   */
  fun getAllEntries(): List<WireEntry> = entries.values.toList()

  fun putEntry(clientId: ClientId, wireEntry: WireEntry) {
    val key = 86619695788165L.toInt()
    val name = wireEntry.wire.connection.presentableName
    Tracer.logger().info(
      decryptString(1204664370 - 23597, -1204664370 - -30429, key) + name +
      decryptString(1204664370 - 23596, 1204664370 - 21330, key) + clientId.value +
      decryptString(1204664370 - 23595, 1204664370 - 20311, key)
    )

    // bracketIfAlive runs the first block only while the wire's lifetime is alive and runs the
    // second when it terminates, so an already-ended wire is never added and a live one is removed
    // automatically.
    wireEntry.wire.lifetimeOwner.lifetime.bracketIfAlive(
      { registerEntry(this, clientId, wireEntry) },
      { unregisterEntry(this, clientId) }
    )

    Tracer.logger().info(
      decryptString(1204664370 - 23602, 1204664370 - 19155, key) + name +
      decryptString(1204664370 - 23601, -1204664370 - -21351, key) + clientId.value +
      decryptString(1204664370 - 23600, -1204664370 + 36962, key)
    )
  }

  /**
   * Unlike removeClient, an unknown id throws from getEntry.
   */
  fun unregisterClient(clientId: ClientId) {
    val key = 45892998541777L.toInt()
    Tracer.logger().info(decryptString(-1272951840 - 28297, -1272951840 - 25496, key) + clientId.value)
    val entry = getEntry(clientId)
    disposeEntry(entry)
  }

  /**
   * The map slot is freed synchronously, so lookups stop seeing the entry at once; the wire itself
   * is disposed later.
   */
  private fun disposeEntry(entry: WireEntry) {
    val key = 7484636301863L.toInt()
    val wire = entry.wire
    entries.remove(wire.connection.clientId)
    Tracer.logger().info(
      decryptString(1491707670 - 16504, -1491707670 - -10648, key) + wire.connection.presentableName +
      decryptString(1491707670 - 16503, 1491707670 - 18394, key) + entry.wire.connection.clientId.value
    )

    // Scheduled, not awaited: disposeEntry returns before wire.dispose runs. ModalityState.any
    // lets it run on the EDT even while a modal dialog is open.
    lifetime.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      wire.dispose()
    }
  }

  /**
   * Tolerant counterpart of unregisterClient: an unknown id is logged and ignored.
   */
  fun removeClient(clientId: ClientId) {
    val key = 9876421854841L.toInt()
    Tracer.logger().info(decryptString(2002880670 + 41509, 2002880670 + 44971, key) + clientId.value)
    val entry = findEntry(clientId)
    Tracer.logger().info(
      decryptString(2002880670 + 41550, -2002880670 - 55147, key) + clientId.value +
      decryptString(2002880670 + 41510, 2002880670 + 31794, key) + (entry != null)
    )
    if (entry != null) {
      disposeEntry(entry)
    }
  }

  /**
   * Marks the client as active now. An unknown id is only logged, so a refresh never creates an
   * entry.
   */
  fun refreshClient(clientId: ClientId) {
    val key = 130073192260200L.toInt()
    Tracer.logger().info(
      decryptString(-107739540 + 34920, 107739540 - 57502, key) + clientId.value +
      decryptString(-107739540 + 34923, -107739540 + 35814, key)
    )
    val entry = findEntry(clientId)
    if (entry == null) {
      Tracer.logger().info(
        decryptString(-107739540 + 34961, 107739540 - 48558, key) + clientId.value +
        decryptString(-107739540 + 34922, 107739540 - 45202, key)
      )
      return
    }

    updateTimestamp(entry)
  }

  /**
   * lastTouched holds wall-clock milliseconds from System.currentTimeMillis, the same clock
   * isEntryAlive compares against, so a system clock change shifts expiry.
   */
  fun updateTimestamp(entry: WireEntry) {
    val key = 4096772195542L.toInt()
    val currentTime = System.currentTimeMillis()
    val name = entry.wire.connection.presentableName
    // The shared formatter carries no zone, so one is attached on each call to format the Instant
    // for the log.
    val formattedTime = formatter
      .withZone(ZoneId.systemDefault())
      .format(Instant.ofEpochMilli(currentTime))
    Tracer.logger().info(
      decryptString(626645670 - 45632, 626645670 - 24085, key) + name +
      decryptString(626645670 - 45633, -626645670 + 46012, key) + formattedTime +
      decryptString(626645670 - 45634, -626645670 + 43736, key) + currentTime
    )
    entry.lastTouched = currentTime
  }

  // region Maintenance Operations
  private fun validateEntry(wireEntry: WireEntry) {
    val key = 104832487530038L.toInt()
    val clientId = wireEntry.wire.connection.presentableName
    Tracer.logger().debug {
      decryptString(-925747410 - 17579, -925747410 - 27363, key) + clientId +
      decryptString(-925747410 - 17580, 925747410 + 27852, key)
    }

    // A false result keeps the entry; that includes a null timeout and a null lastTouched. Only a
    // true result reaches disposal below.
    if (!isEntryAlive(wireEntry)) {
      Tracer.logger().debug {
        decryptString(-925747410 - 17581, -925747410 - 28852, key) + clientId +
        decryptString(-925747410 - 17582, 925747410 + 30060, key)
      }
      return
    }
    // Cannot throw here, because isEntryAlive returns true only after finding timeout non-null.
    val timeoutStr = Formats.formatDuration(resolveTimeout())
    Tracer.logger().info(
      decryptString(-925747410 - 17581, -925747410 - 28852, key) + clientId +
      decryptString(-925747410 - 17551, -925747410 - 37253, key) + timeoutStr +
      decryptString(-925747410 - 17552, 925747410 + 19020, key)
    )
    disposeEntry(wireEntry)
  }

  private fun checkEntryAge(wireEntry: WireEntry) {
    val key = 106912537244851L.toInt()
    val clientId = wireEntry.wire.connection.presentableName
    Tracer.logger().debug {
      decryptString(2083619790 + 37942, 2083619790 + 43313, key) + clientId +
      decryptString(2083619790 + 37962, -2083619790 - 34762, key)
    }

    // Entries never touched, or cleared by resetEntry, are exempt from size-based removal as well
    // as from timeout removal.
    val lastUpdate = wireEntry.lastTouched
    if (lastUpdate == null) {
      Tracer.logger().debug {
        decryptString(2083619790 + 37942, 2083619790 + 43313, key) + clientId +
        decryptString(2083619790 + 37963, 2083619790 + 41751, key)
      }
      return
    }

    val currentSize = wireEntry.wire.connection.sizeInBytes

    // Equality keeps the entry. With a limit of 104_857_600 bytes, an entry of exactly that size
    // survives and one of 104_857_601 is disposed.
    if (currentSize <= resolveSizeLimit()) {
      Tracer.logger().debug {
        decryptString(2083619790 + 37942, 2083619790 + 43313, key) + clientId +
        decryptString(2083619790 + 37968, 2083619790 + 41184, key) + formatSize(currentSize) +
        decryptString(2083619790 + 37969, -2083619790 - 57541, key) + formatSize(resolveSizeLimit())
      }
      return
    }

    Tracer.logger().info(
      decryptString(2083619790 + 37942, 2083619790 + 43313, key) + clientId +
      decryptString(2083619790 + 37966, -2083619790 - 52484, key) + formatSize(currentSize) +
      decryptString(2083619790 + 37967, 2083619790 + 51415, key) + formatSize(resolveSizeLimit())
    )
    disposeEntry(wireEntry)
  }

  /**
   * Public timeout pass, also driven by runCheckLoop on its interval.
   */
  fun validateAllEntries() {
    val key = 83138501756683L.toInt()
    Tracer.logger().debug {
      decryptString(-819842850 - -31436, -819842850 + 43227, key) + entryCount
    }

    // ConcurrentHashMap iterators tolerate disposeEntry removing entries mid-loop, so no copy of
    // the values is needed.
    for (entry in entries.values) {
      validateEntry(entry)
    }
  }

  private fun checkAllEntryAges() {
    val key = 94628300972505L.toInt()
    Tracer.logger().debug {
      decryptString(-1581490620 - 20682, 1581490620 + 20832, key) + entries.size
    }

    for (entry in entries.values) {
      checkEntryAge(entry)
    }
  }

  /**
   * An unknown id is ignored silently; otherwise the call delegates to resetEntry.
   */
  fun expireClient(clientId: ClientId) {
    val entry = findEntry(clientId) ?: return
    resetEntry(entry)
  }
  // endregion

  // region Maintenance Support Functions
  fun resetEntry(wireEntry: WireEntry) {
    val key = 16012845662291L.toInt()
    Tracer.logger().info(
      decryptString(-1207547910 - 39702, -1207547910 - 45019, key) + wireEntry.wire.connection.presentableName +
      decryptString(-1207547910 - 39689, -1207547910 - 45326, key)
    )
    // A null lastTouched makes isEntryAlive return false and checkEntryAge return early. Neither
    // loop will dispose this entry until updateTimestamp sets the value again.
    wireEntry.lastTouched = null
  }

  @TestOnly
  fun checkClientAlive(clientId: ClientId): Boolean {
    // Throws through getEntry when the id is unknown.
    return isClientAlive(clientId)
  }

  private fun isClientAlive(clientId: ClientId): Boolean {
    return !isEntryAlive(getEntry(clientId))
  }

  // true once the entry has been inactive for longer than the timeout
  private fun isEntryAlive(wireEntry: WireEntry): Boolean {
    val key = 16780954519304L.toInt()
    val connection = wireEntry.wire.connection.presentableName
    Tracer.logger().debug {
      decryptString(-517333290 + 36073, -517333290 + 32878, key) + connection +
      decryptString(-517333290 + 36055, 517333290 - 48863, key)
    }

    // With no timeout configured no entry ever expires, and this guard is what keeps the later
    // resolveTimeout calls from throwing.
    if (timeout == null) {
      Tracer.logger().debug {
        decryptString(-517333290 + 36073, -517333290 + 32878, key) + connection +
        decryptString(-517333290 + 36054, 517333290 - 55282, key)
      }
      return false
    }

    val lastUpdate = wireEntry.lastTouched
    if (lastUpdate == null) {
      Tracer.logger().info(
        decryptString(-517333290 + 36073, -517333290 + 32878, key) + connection +
        decryptString(-517333290 + 36057, -517333290 + 42509, key)
      )
      return false
    }

    // For example, lastTouched 1_000_000 with a 30 s timeout gives an expiration of 1_030_000; at
    // 1_030_000 or later the entry counts as expired.
    val expirationTime = lastUpdate + resolveTimeout().toMillis()
    val currentTime = System.currentTimeMillis()
    if (currentTime >= expirationTime) {
      Tracer.logger().info(
        decryptString(-517333290 + 36073, -517333290 + 32878, key) + connection +
        decryptString(-517333290 + 36093, -517333290 - -26801, key) + wireEntry
      )
      return true
    }
    // remaining time until expiration, in seconds
    val elapsedMs = (expirationTime - currentTime) / 1000
    // Both values truncate: 20_000 ms left gives 20 and 0, and 150_000 ms left gives 150 and 2.
    val elapsedMinutes = elapsedMs / 60
    Tracer.logger().debug {
      decryptString(-517333290 + 36073, -517333290 + 32878, key) + connection +
      decryptString(-517333290 + 36056, -517333290 + 48154, key) + elapsedMs +
      decryptString(-517333290 + 36091, -517333290 + 35076, key) + elapsedMinutes +
      decryptString(-517333290 + 36090, 517333290 - 41209, key)
    }

    return false
  }
  // endregion

  // region Maintenance Loop Runners
  private suspend fun runCheckLoop(lifetime: Lifetime, interval: Duration = resolveMaxAge()): Unit =
    runPeriodically(lifetime, interval, decryptString(-2043512370 - 63820, 2043512370 + 56691, 33571507956824L.toInt())) {
      // Here this is the enclosing registry, since action takes no receiver; the companion helper
      // runs the timeout pass on it.
      runValidateAll(this)
    }

  private suspend fun runCleanupLoop(lifetime: Lifetime, interval: Duration = resolveMaxAge()): Unit =
    runPeriodically(lifetime, interval, decryptString(219935460 + 7238, 219935460 + 35290, 94686629061623L.toInt())) {
      // Scheduled the same way as the check loop, including the maxAge-derived interval, but it
      // runs the size pass.
      runCheckAll(this)
    }

  private suspend fun runPeriodically(
    lifetime: Lifetime,
    interval: Duration,
    moniker: String,
    action: () -> Unit,
  ) {
    val key = 1864108220444L.toInt()
    Tracer.logger().info(
      decryptString(-92404350 - 14530, -92404350 - 5230, key) + moniker +
      decryptString(-92404350 - 14527, -92404350 - 20052, key) + interval
    )
    // The action runs once immediately and then after each delay. The loop ends when the lifetime
    // terminates or the coroutine is cancelled, including a cancellation thrown from delay.
    while (lifetime.isAlive && coroutineContext.isActive) {
      try {
        action()
      }
      catch (e: CancellationException) {
        // Rethrown so that cancellation ends the loop instead of being logged as a failure.
        throw e
      }
      catch (e: Throwable) {
        // Any other failure is logged and the loop continues with the next tick, so one failing
        // pass does not stop later ones.
        Tracer.logger().error(
          decryptString(-92404350 - 14528, 92404350 + 15563, key) + moniker +
          decryptString(-92404350 - 14517, 92404350 + 11354, key) + e.message, e
        )
      }
      delay(interval)
    }
  }
  // endregion

  private fun toMegabytes(bytes: Long): Long = bytes / 1024 / 1024

  private fun formatSize(bytesSize: Long): String {
    val key = 508414654853L.toInt()
    // Uses integer division: 5_242_880 bytes gives 5, and any size under 1_048_576 gives 0.
    val megabytes = toMegabytes(bytesSize)
    return bytesSize.toString() + decryptString(-1608491040 - 19082, 1608491040 + 2120, key) + megabytes +
      decryptString(-1608491040 - 19081, -1608491040 - 8181, key)
  }

  /**
   * Holds the string table that every log and error text is read from, plus helpers the instance
   * calls with itself as argument.
   */
  companion object {
    // per-character masks used when unpacking the packed string table
    private val SEGMENT_MASKS = intArrayOf(71, 117, 72, 55, 16, 36, 114)

    // maps the first character of an encrypted string to its key offset
    private val SUBSTITUTION = intArrayOf(
      131, 8, 76, 132, 157, 243, 247, 83, 178, 167, 105, 109, 120, 179, 150, 61,
      230, 10, 19, 161, 249, 122, 158, 171, 4, 212, 229, 17, 36, 149, 164, 68,
      104, 95, 253, 98, 228, 223, 177, 207, 21, 70, 133, 94, 185, 39, 75, 142,
      159, 85, 59, 188, 254, 195, 23, 186, 11, 46, 194, 84, 198, 255, 187, 66,
      226, 213, 12, 53, 241, 88, 173, 91, 116, 129, 5, 57, 182, 126, 143, 89,
      145, 217, 26, 41, 118, 200, 93, 50, 78, 220, 201, 92, 141, 22, 168, 69,
      130, 119, 28, 221, 233, 16, 222, 110, 139, 42, 189, 97, 237, 96, 202, 32,
      0, 73, 204, 208, 40, 65, 248, 44, 114, 37, 30, 55, 169, 227, 218, 137,
      27, 67, 29, 238, 184, 115, 136, 215, 2, 181, 81, 239, 49, 6, 112, 165,
      25, 138, 192, 31, 64, 225, 210, 235, 160, 72, 250, 199, 214, 24, 197, 151,
      102, 236, 43, 121, 47, 231, 251, 87, 48, 13, 180, 77, 206, 170, 38, 147,
      101, 193, 245, 152, 100, 162, 82, 175, 183, 79, 58, 35, 52, 156, 107, 244,
      108, 117, 176, 7, 124, 196, 3, 205, 232, 240, 60, 125, 252, 51, 166, 90,
      54, 242, 63, 86, 80, 216, 62, 113, 191, 45, 9, 14, 209, 146, 153, 163,
      111, 15, 74, 211, 172, 174, 71, 246, 135, 140, 219, 34, 1, 148, 134, 234,
      155, 203, 103, 224, 127, 154, 144, 106, 190, 56, 99, 20, 123, 128, 33, 18,
    )

    /**
     * Built once at class initialisation; decryptedStrings caches the decoded results under the
     * same 82 slots.
     */
    private val encryptedStrings: Array<String?> = loadEncryptedStrings()
    private val decryptedStrings = arrayOfNulls<String>(82)

    /**
     * The pattern comes from the string table and carries no zone, which is why updateTimestamp
     * attaches one.
     */
    private val formatter: DateTimeFormatter =
      DateTimeFormatter.ofPattern(decryptString(380758350 - 21402, -380758350 - -16184, 79619723000188L.toInt()))

    private fun logStart() {
      Tracer.logger().info(decryptString(1204926510 + 11237, -1204926510 - -6177, 126464107088070L.toInt()))
    }

    private fun registerEntry(registry: WireEntryRegistry, id: ClientId, entry: WireEntry) {
      val key = 43466115354523L.toInt()
      // putIfAbsent makes the insert atomic: the first entry for an id wins, and a second
      // registration throws while leaving the map unchanged.
      val existing = registry.entries.putIfAbsent(id, entry)
      if (existing != null) {
        throw IllegalStateException(
          decryptString(-1046331810 - -9457, 1046331810 - 1554, key) + id.value +
          decryptString(-1046331810 - -9454, 1046331810 + 9000, key) + existing.wire.connection.presentableName +
          decryptString(-1046331810 - -9455, 1046331810 - 8669, key)
        )
      }
    }

    private fun unregisterEntry(registry: WireEntryRegistry, id: ClientId) {
      val key = 53359825943736L.toInt()
      // Runs when the wire's lifetime terminates. If disposeEntry already dropped the id,
      // ConcurrentHashMap.remove simply does nothing.
      registry.entries.remove(id)
      Tracer.logger().info(
        decryptString(847760760 - 15691, -847760760 - 3410, key) + id.value +
        decryptString(847760760 - 15623, 847760760 + 7215, key)
      )
    }

    private fun runValidateAll(registry: WireEntryRegistry) {
      registry.validateAllEntries()
    }

    private fun runCheckAll(registry: WireEntryRegistry) {
      registry.checkAllEntryAges()
    }

    // unpacks the length-prefixed string table: a first block of 8-char segments, then a block of 26-char segments
    private fun loadEncryptedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(82)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 8
      var offset = -1
      var seed = 67
      var lastBlock = false
      while (true) {
        // Skips the length character that precedes each segment, which is why offset starts at -1
        // for the first one.
        offset++
        strings[count++] = unmask(data.substring(offset, offset + segmentLength), seed)
        offset += segmentLength
        if (offset < dataLength) {
          // The character right after a segment gives the next segment's length. Reaching the end
          // of the data switches to the second block, and reaching the end of that block stops the
          // loop.
          segmentLength = data[offset].code
          continue
        }
        if (lastBlock) break
        data = ""
        dataLength = data.length
        segmentLength = 26
        offset = -1
        seed = 26
        lastBlock = true
      }
      return strings
    }

    private fun unmask(segment: String, seed: Int): String {
      val chars = segment.toCharArray()
      var j = 0
      do {
        // Each character is XORed with seed combined with a mask picked by position modulo 7, so
        // the masks repeat every seven characters.
        chars[j] = (chars[j].code xor (seed xor SEGMENT_MASKS[j % 7])).toChar()
        j++
      } while (j < chars.size)
      return String(chars).intern()
    }

    // decrypts and caches one entry of the string table
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits form the slot, and both the table and the cache are indexed by it, so
      // a slot outside 0..81 throws.
      val slot = (index xor key xor 0xffffec99.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first encoded character selects a shift from SUBSTITUTION. The shift is subtracted
        // from the low byte and the second byte of seed xor key to start separate running keys for
        // even and odd positions.
        val shift = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          // Wraps negative values back into 0..255; for example, 10 minus a shift of 30 becomes
          // 236.
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 (for example, 1 becomes 32), then mixes in the
            // decoded character, so each position depends on every earlier one of the same parity.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The result is cached and interned, so later calls for the same slot skip decoding and
        // return the same String instance.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
