/*
 * Collects diagnostic logs on the backend and hands them to a requesting client session.
 * collectLogsBackend can first gather logs from remote client sessions through collectClientLogs
 * and getLogsFromClient, then merges them into one temporary zip via archiveUserLogs; progress is
 * shown only when a project is given. getLogsFromBackend wraps this for one session: it asks
 * non-owner sessions for consent, builds the archive, sends it through that session's
 * FileTransmissionService and returns the transfer's name and id. Message texts, bundle keys and
 * file-name parts come from two packed string tables, decoded by index on first use and cached in
 * shared arrays.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.currentSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.reportProgress
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rdserver.SplitBackendBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// Splits length-prefixed packed literals into their entries, undoing the per-character XOR of each section
private fun unpackStrings(count: Int, xorKeys: IntArray, vararg sections: Triple<String, Int, Int>): Array<String?> {
    // Entries from all sections go into one array in order, because next keeps counting across
    // sections; if the sections hold more entries than count, the write overflows the array and
    // throws.
    val result = arrayOfNulls<String>(count)
    var next = 0
    // Each section is a packed string, the length of its first entry, and that section's key.
    for ((packed, firstLength, key) in sections) {
        var position = 0
        var length = firstLength
        while (true) {
            // The first entry's length comes from the triple; each later entry is preceded by one
            // character whose code is its length.
            val chars = packed.substring(position, position + length).toCharArray()
            for (k in chars.indices) {
                // Each character is XORed with the section key combined with xorKeys at its
                // position mod 7, so xorKeys needs at least seven values; the character at
                // position 9 uses xorKeys[2].
                chars[k] = (chars[k].code xor (key xor xorKeys[k % 7])).toChar()
            }
            // Interning lets identical entries share one String instance.
            result[next++] = String(chars).intern()
            position += length
            // The section ends when the read position reaches the end of its packed string.
            if (position >= packed.length) break
            length = packed[position].code
            position++
        }
    }
    return result
}

/**
 * Table read by decodeString; slots are addressed by the index that decodeEntry computes.
 */
private val encodedStrings: Array<String?> =
    unpackStrings(24, intArrayOf(17, 122, 38, 74, 61, 5, 32), Triple("", 34, 58), Triple("", 32, 81))

/**
 * Cache for the table above; a slot stays null until decodeEntry first decodes it.
 */
private val decodedStrings: Array<String?> = arrayOfNulls(24)

/**
 * Looked up by the low byte of an entry's first character, so it needs a value for each of the 256
 * byte values.
 */
private val SHIFTS_1 = intArrayOf(   148,   142,   238,   167,   156,   252,   130,   221,   50,   39,   35,   63,   204,   133,   211,   219,   237,   213,   53,   80,   134,   85,   88,   83,   174,   11,   36,   72,   47,   205,   160,   131,   51,   232,   52,   126,   121,   64,   147,   239,   123,   241,   7,   16,   191,   101,   208,   207,   109,   193,   54,   165,   60,   149,   179,   158,   150,   75,   95,   28,   89,   135,   102,   98,   103,   94,   6,   2,   162,   182,   104,   177,   32,   194,   107,   184,   120,   15,   29,   70,   223,   185,   82,   78,   166,   152,   216,   139,   43,   5,   192,   55,   99,   113,   224,   119,   169,   21,   145,   146,   0,   215,   226,   144,   124,   159,   122,   127,   235,   170,   59,   253,   143,   249,   100,   164,   243,   154,   93,   190,   246,   171,   48,   198,   56,   175,   13,   42,   87,   81,   74,   210,   181,   65,   240,   38,   66,   68,   34,   108,   228,   203,   220,   132,   44,   4,   153,   37,   201,   67,   197,   1,   18,   180,   22,   97,   27,   26,   230,   90,   62,   14,   110,   41,   46,   242,   209,   188,   12,   125,   116,   17,   141,   106,   136,   234,   250,   79,   155,   91,   24,   25,   118,   111,   187,   248,   49,   163,   199,   140,   202,   129,   176,   206,   96,   151,   168,   255,   186,   73,   254,   30,   251,   233,   231,   217,   236,   178,   57,   117,   247,   244,   225,   45,   245,   222,   214,   20,   71,   92,   105,   84,   112,   138,   115,   196,   229,   218,   3,   40,   23,   114,   86,   183,   9,   77,   33,   31,   173,   58,   212,   161,   76,   137,   200,   189,   69,   8,   227,   61,   19,   195,   157,   128,   10,   172);

/**
 * Table read by decodeStringAskForLog.
 */
private val encodedStrings2: Array<String?> =
    unpackStrings(5, intArrayOf(23, 72, 125, 79, 41, 44, 52), Triple("", 47, 99), Triple("", 24, 8))

/**
 * Cache for the second table, filled lazily like decodedStrings.
 */
private val decodedStrings2: Array<String?> = arrayOfNulls(5)

/**
 * Shift table for the second string table, indexed the same way as SHIFTS_1.
 */
private val SHIFTS_2 = intArrayOf(   19,   247,   150,   66,   37,   232,   52,   216,   8,   44,   2,   65,   50,   190,   118,   173,   228,   42,   75,   183,   165,   145,   101,   188,   141,   14,   180,   219,   53,   191,   204,   237,   1,   127,   58,   109,   49,   63,   23,   155,   97,   76,   122,   208,   178,   15,   169,   196,   156,   130,   38,   224,   71,   215,   176,   121,   124,   0,   142,   4,   55,   234,   225,   77,   47,   84,   203,   220,   67,   246,   90,   17,   226,   201,   26,   102,   146,   167,   159,   206,   214,   62,   103,   73,   179,   39,   205,   68,   87,   129,   81,   154,   233,   11,   9,   212,   166,   89,   163,   236,   184,   100,   168,   41,   223,   51,   29,   48,   88,   82,   43,   98,   104,   126,   170,   114,   221,   134,   56,   194,   213,   117,   20,   227,   27,   128,   91,   105,   113,   157,   95,   158,   40,   80,   45,   235,   177,   10,   99,   148,   243,   70,   78,   241,   175,   139,   252,   36,   137,   111,   54,   46,   164,   5,   147,   110,   86,   153,   13,   92,   160,   195,   202,   244,   161,   251,   217,   72,   229,   174,   60,   132,   35,   172,   162,   185,   33,   138,   115,   85,   79,   3,   135,   106,   189,   69,   30,   209,   83,   231,   125,   21,   144,   31,   248,   116,   238,   193,   253,   119,   218,   222,   24,   12,   152,   120,   198,   245,   108,   249,   197,   171,   140,   25,   254,   143,   199,   112,   7,   181,   107,   151,   210,   74,   93,   32,   255,   64,   192,   250,   182,   61,   200,   34,   211,   28,   240,   149,   94,   131,   207,   6,   239,   133,   186,   187,   123,   242,   96,   136,   16,   57,   18,   230,   22,   59);

/**
 * Converting to Char keeps only the low 16 bits as an unsigned value, so ch(-1) is 65535 and
 * ch(-7227) is 58309.
 */
private inline fun ch(v: Int) = v.toChar().code

// Looks up an entry of a packed string table and decodes it on first use
private inline fun decodeEntry(
    i: Int, j: Int, ij: Int, mask: Int, shifts: IntArray,
    encoded: Array<String?>, decoded: Array<String?>
): String {
    // The slot index is i XOR ij XOR the table mask, cut to 16 bits; it must fall inside the table
    // or the lookup throws.
    val index = (i xor ij xor mask) and 0xFFFF
    // Each slot is decoded once; later calls return the cached string.
    if (decoded[index] == null) {
        val chars = encoded[index]!!.toCharArray()
        // The first encoded character picks the shift that both running keys start from.
        val shift = shifts[chars[0].code and 0xFF]
        // m1 starts from the low byte of j XOR ij minus the shift, wrapped into 0..255; a byte of
        // 10 with shift 20 gives -10, then 246.
        var m1 = ((j xor ij) and 0xFF) - shift
        if (m1 < 0) m1 += 256
        // m2 does the same with the second byte of j XOR ij.
        var m2 = (((j xor ij) and 0xFFFF) ushr 8) - shift
        if (m2 < 0) m2 += 256
        // Even positions use m1 and odd positions m2, so the two keys advance independently.
        for (i2 in chars.indices) {
            val cj = chars[i2]
            if (i2 % 2 == 0) {
                chars[i2] = (cj.code xor m1).toChar()
                // Rotates the key left by 5 within a byte, then mixes in the decoded character;
                // for m1 = 1 the rotation gives 32 before the XOR.
                m1 = ((m1 shl 5) or (m1 ushr 3)) xor chars[i2].code
                m1 = m1 and 0xFF
            } else {
                chars[i2] = (cj.code xor m2).toChar()
                m2 = ((m2 shl 5) or (m2 ushr 3)) xor chars[i2].code
                m2 = m2 and 0xFF
            }
        }
        decoded[index] = String(chars).intern()
    }
    return decoded[index]!!
}

/**
 * Fixes the mask, shift table and cache of the first table, so callers pass only the three index
 * parts.
 */
private fun decodeString(i: Int, j: Int, ij: Int): String {
    return decodeEntry(i, j, ij, 26420, SHIFTS_1, encodedStrings, decodedStrings)
}

/**
 * Same lookup against the second table, which holds the consent dialog's texts.
 */
private fun decodeStringAskForLog(i: Int, j: Int, ij: Int): String {
    return decodeEntry(i, j, ij, 5519, SHIFTS_2, encodedStrings2, decodedStrings2)
}

/**
 * Log output of this file goes under the BackendDiagnosticsHost logger category.
 */
internal val logger: Logger =
    Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Client logs are gathered under a cancellable progress step; the archiving step below cannot be
 * cancelled. With collectClientLogs false the returned zip has no entries.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
    val userLogs =
        if (collectClientLogs) {
            withProgress(project, IdeBundle.message(decodeString(1921486200 + ch(-7227), 1921486200 + ch(-19118), 49226541700617L.toInt())), true) {
                collectClientLogs()
            }
        } else listOf()
    // The archive name prefix differs depending on whether the process runs as a remote
    // development host.
    val prefix = if (AppMode.isRemoteDevHost()) decodeString(1921486200 + ch(-7225), 1921486200 + ch(-6041), 49226541700617L.toInt()) else decodeString(1921486200 + ch(-7226), -1921486200 - ch(-12698), 49226541700617L.toInt())
    // The timestamp is taken when the call runs and is appended to the temp file name after the
    // prefix.
    val logsDateAndTime = SimpleDateFormat(decodeString(1921486200 + ch(-7231), -1921486200 - 31680, 49226541700617L.toInt())).format(Date())
    // The third argument marks the temp file for deletion when the JVM exits.
    val zippedLogsFile = FileUtil.createTempFile(prefix + decodeString(1921486200 + ch(-7232), -1921486200 - ch(-31587), 49226541700617L.toInt()) + logsDateAndTime, decodeString(1921486200 + ch(-7229), -1921486200 - ch(-27210), 49226541700617L.toInt()), true)

    withProgress(project, IdeBundle.message(decodeString(1921486200 + ch(-7235), 1921486200 + 30745, 49226541700617L.toInt())), false) {
        withContext(Dispatchers.IO) {
            // One generator serves all sessions of this archive, so two clients with the same name
            // get different folder prefixes.
            val prefixGenerator = UniqueNameGenerator()
            val compressor = Compressor.Zip(zippedLogsFile)

            archiveUserLogs(userLogs, prefixGenerator, compressor)
            // Closing writes out the zip's final structure; the file is only complete after this.
            compressor.close()
        }
    }
    return zippedLogsFile
}

private suspend fun <T> withProgress(
    project: Project?,
    progressTitle: @Nls String,
    cancellable: Boolean,
    action: suspend CoroutineScope.() -> T
): T =
    if (project == null) {
        // Without a project there is nowhere to show progress, so the action runs in a plain coroutine scope
        coroutineScope {
            action()
        }
    } else {
        // Progress appears in the given project with the caller's cancellability.
        withBackgroundProgress(project, progressTitle, cancellable, action)
    }

internal fun archiveUserLogs(
    userLogs: List<Triple<File?, String, String?>>,
    prefixGenerator: UniqueNameGenerator,
    compressor: Compressor.Zip
) {
    // Each triple carries a session's downloaded log file (null on failure), the session name and
    // an error message (null on success).
    for ((userFileFrom, prefix, errorMessage) in userLogs) {
        // Reuse `prefix` to prefix logs archive
        val preferredPrefix = FileUtil.sanitizeFileName(prefix)
        // If two sessions sanitize to the same name, the second gets a different name from the
        // generator, so their entries do not overwrite each other.
        val generatedPrefix = prefixGenerator.generateUniqueName(preferredPrefix)

        if (userFileFrom != null) {
            // The client's zip entries are copied under the unique prefix, then its temporary file
            // is deleted.
            compressor.addAllFromZip(userFileFrom.toPath(), generatedPrefix)
            deleteTempDirectory(userFileFrom.toPath())
        }
        if (errorMessage != null) {
            // A session that failed is reported with its name and error.
            logger.error(decodeString(-532930620 - ch(-12231), -532930620 - ch(-18557), 34496644327601L.toInt()) + prefix + decodeString(-532930620 - ch(-12230), -532930620 - ch(-1458), 34496644327601L.toInt()) + errorMessage)
        }
    }
}

/**
 * Reads the fingerprint file at the project fingerprint path and keeps only the fingerprint value
 * of each entry.
 */
fun getFingerprints(): FingerprintsData {
    val jsonManager = FingerprintJsonManager()
    val pathToFingerprint = jsonManager.getProjectFingerprintFilePath()
    val result = jsonManager.getFingerprints(pathToFingerprint, true)
    return FingerprintsData(result.map { it.fingerprint })
}

/**
 * Returns null when consent is refused or when any step fails; failures are logged as warnings
 * instead of thrown.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
    logger.info(decodeString(-2055701880 - ch(-31420), -2055701880 - ch(-18917), 74356713034336L.toInt()))
    val clientDescription = session.name
    if (!askForLogCollection(projectId, session, clientDescription)) return null
    try {
        // An unknown or null project id leaves project null, and then collection runs without a
        // progress indicator.
        val project = projectId?.toProject()
        val zippedLogsFile = collectLogsBackend(project, true)

        // Transfer log
        val transmissionHost = withContext(Dispatchers.EDT) {
            // The service is looked up on the EDT; if it is missing, the assertion throws and the
            // catch below turns that into a null result.
            session.getService(FileTransmissionService::class.java)!!
        }
        // The random UUID identifies this transfer; the returned LogFileData repeats the same name
        // and UUID so the receiver can match the download.
        val logDownloadRequest = FileTransmissionRequest(decodeString(-2055701880 - ch(-31421), -2055701880 - ch(-29082), 74356713034336L.toInt()), UUID.randomUUID())
        val transmission = transmissionHost.sendFileAsync(zippedLogsFile, logDownloadRequest)

        // schedule deletion of downloadable file
        transmission.handleAsync { _, _ ->  deleteTempDirectory(zippedLogsFile.toPath()) }
        return LogFileData(logDownloadRequest.name, logDownloadRequest.uuid)
    }
    catch (t: Throwable) {
        logger.warn(decodeString(-2055701880 - ch(-31423), 2055701880 + ch(-18321), 74356713034336L.toInt()), t)
    }
    return null
}

/**
 * The owner session consents without a prompt; others get an OK/Cancel warning dialog naming the
 * client and the log path, and collection goes ahead only on OK.
 */
private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: @Nls String) =
    if (session.isOwner) true
    else
        withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
            writeIntentReadAction {
                Messages.showOkCancelDialog((projectId?.toProject()),
                    SplitBackendBundle.message(
                        decodeStringAskForLog(-816172890 - ch(-18966), 816172890 + ch(-782), 131631341465394L.toInt()),
                        clientDescription, PathManager.getLogPath()),
                    PlatformSplitBundle.message(decodeStringAskForLog(-816172890 - ch(-18968), -816172890 - ch(-8538), 131631341465394L.toInt())),
                    SplitBackendBundle.message(decodeStringAskForLog(-816172890 - ch(-18963), 816303960 - ch(-6882), 131631341465394L.toInt())),
                    CommonBundle.getCancelButtonText(), Messages.getWarningIcon()) == Messages.OK
            }
        }

private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
    val current = application.currentSession
    // When the current session is remote its own client is excluded; otherwise selfId is null and
    // every remote session passes the filter.
    val selfId = if (current.isRemote) current.clientId else null
    // Remote sessions are gathered across all projects of the current session and deduplicated by
    // app session, so a client in several projects is asked once.
    val clients = current.projectSessions.flatMap { p -> ClientSessionsManager.getProjectSessions(p.project, ClientKind.REMOTE) }
        .filter { it.clientId != selfId }.map { it.appSession }.distinct()
    // Progress has one item step per client, and clients are queried concurrently.
    return reportProgress(clients.size) { reporter ->
        clients.mapConcurrent { clientSession ->
            reporter.itemStep {
                try {
                    Triple<File?, String, String?>(getLogsFromClient(clientSession), clientSession.name, null)
                }
                catch (e: LogTransmissionException) {
                    // A LogTransmissionException becomes a triple with no file and the error text;
                    // other exceptions propagate to the caller.
                    Triple<File?, String, String?>(null, clientSession.name, e.message)
                }
            }
        }
    }.toList()
}

internal suspend fun getLogsFromClient(session: ClientAppSession): File {
    // The client is first asked for a log request; if it returns none, the thrown
    // LogTransmissionException is recorded by collectClientLogs.
    val backendHost = BackendDiagnosticsHost.getInstance(session)
    val clientName = session.name
    val logRequest = backendHost.getLog() ?: throw LogTransmissionException(decodeString(-1321709880 + ch(-5787), 1321578810 + ch(-10794), 139482036264716L.toInt()))
    // The download runs as an indeterminate step and returns the file produced by awaitLogging.
    return indeterminateStep(IdeBundle.message(decodeString(-1321709880 + ch(-5786), -1321709880 + ch(-13170), 139482036264716L.toInt()))) {
        // Obtain the transmission service of the client session
        val transmissionHost = session.getService(FileTransmissionService::class.java)!!
        // Perform the transmission
        session.awaitLogging(transmissionHost, logRequest, clientName)
    }
}
