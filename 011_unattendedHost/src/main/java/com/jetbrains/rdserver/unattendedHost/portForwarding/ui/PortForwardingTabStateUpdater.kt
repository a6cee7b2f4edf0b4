/*
 * Keeps the rows of a port-forwarding tab in step with per-client port events. Each callback first
 * drops non-user TCP ports, then looks up the row through findForwardedPortUiDataForPort. That
 * lookup picks the reverse, exposed or direct list by the port's configuration and matches rows by
 * target port number. The callback then updates that row's properties. portAdded builds a new row
 * through the factory, and portRemoved deletes one from the shared state. Log texts come from a
 * string table that is read once and decoded lazily into a cache.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import javax.swing.Icon

/**
 * The lifetime is handed to the factory for every row this listener creates, and state is the tab
 * model that all callbacks read and change.
 */
internal class PortForwardingTabStateUpdater(private val lifetime: Lifetime, private val state: PortForwardingTabState)
    : PerClientPortListener {

    companion object {
        private val STRING_MASKS = intArrayOf(34, 39, 42, 93, 14, 35, 32)

        private val STRING_KEY_TABLE = intArrayOf(
            245, 90, 215, 7, 251, 166, 23, 13, 116, 241,
            232, 21, 149, 2, 87, 135, 63, 152, 92, 6,
            170, 209, 156, 198, 139, 224, 60, 146, 56, 79,
            201, 96, 167, 98, 194, 106, 102, 78, 214, 248,
            153, 218, 49, 73, 173, 246, 108, 249, 14, 117,
            118, 53, 69, 61, 10, 175, 4, 70, 111, 107,
            93, 187, 42, 99, 57, 162, 134, 100, 196, 97,
            191, 113, 22, 1, 81, 237, 112, 131, 24, 25,
            190, 44, 204, 123, 189, 193, 75, 184, 52, 145,
            174, 39, 186, 80, 89, 177, 48, 168, 58, 239,
            54, 28, 195, 228, 219, 200, 143, 119, 122, 64,
            0, 110, 210, 163, 33, 34, 20, 62, 253, 125,
            74, 247, 225, 38, 30, 15, 207, 127, 88, 51,
            206, 203, 141, 165, 12, 216, 109, 65, 243, 104,
            47, 140, 240, 231, 55, 85, 67, 244, 128, 234,
            138, 230, 76, 37, 71, 144, 242, 158, 250, 132,
            130, 31, 183, 213, 197, 86, 178, 83, 95, 188,
            181, 199, 5, 35, 103, 180, 17, 59, 105, 101,
            18, 120, 114, 129, 121, 235, 91, 124, 11, 160,
            236, 157, 40, 205, 254, 159, 176, 252, 164, 255,
            9, 222, 46, 84, 185, 179, 8, 202, 26, 136,
            115, 45, 41, 151, 171, 229, 36, 192, 19, 72,
            226, 208, 223, 126, 68, 155, 77, 161, 227, 148,
            169, 29, 147, 217, 211, 220, 150, 82, 172, 16,
            66, 43, 133, 137, 221, 238, 50, 233, 182, 3,
            32, 94, 27, 212, 142, 154
        )

        /**
         * encodedStrings is filled once when the companion is initialised; decodedStrings caches
         * each decoded entry under the same slot, so both arrays have 13 slots.
         */
        private val encodedStrings: Array<String?> = readStringTable()
        private val decodedStrings: Array<String?> = arrayOfNulls(13)

        private val logger: Logger = Logger.getInstance(Companion::class.java)

        // The masked strings come in two segments; every entry after the first of a segment is preceded by its length.
        private fun readStringTable(): Array<String?> {
            val table = arrayOfNulls<String>(13)
            var count = 0
            val segments = arrayOf("", "")
            // Each segment has its own xor key and its own length for the first entry, because
            // that entry carries no length character.
            val segmentKeys = intArrayOf(57, 33)
            val firstLengths = intArrayOf(8, 13)
            for (segment in segments.indices) {
                val data = segments[segment]
                var length = firstLengths[segment]
                // Starting at -1 makes the increment at the loop head land on 0 for the first
                // entry, and step over the length character for every later entry.
                var offset = -1
                while (true) {
                    offset++
                    val chars = data.substring(offset, offset + length).toCharArray()
                    for (j in chars.indices) {
                        // Each character is xored with the segment key combined with a mask that
                        // cycles every seven positions of the entry.
                        chars[j] = (chars[j].code xor (segmentKeys[segment] xor STRING_MASKS[j % 7])).toChar()
                    }
                    table[count++] = String(chars).intern()
                    // After this step offset points at the length character of the next entry; the
                    // loop ends once it runs past the segment.
                    offset += length
                    if (offset >= data.length) break
                    length = data[offset].code
                }
            }
            return table
        }

        private fun decodeString(index: Int, key: Int, seed: Int): String {
            // The slot comes from xoring index, seed and a constant, kept to 16 bits; it must land
            // inside the 13-entry table or the lookup throws.
            val slot = (index xor seed xor 0x38da) and 0xffff
            // Only the first request for a slot decodes; later calls return the cached interned
            // string.
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The low byte of the first character selects a shift from the key table, which is
                // subtracted from both running keys.
                val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
                val mixed = key xor seed
                // Even and odd positions use separate keys taken from the low and high byte of key
                // xor seed, wrapped back into 0..255 when the subtraction goes negative.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // The key is rotated right by three bits within a byte and mixed with the
                        // decoded character, so each character depends on the earlier ones of the
                        // same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
                    }
                    else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
    override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        // No row is added while the state reports it is saving.
        if (state.isSaving) return

        val existingData: ForwardedPortUiData? = findForwardedPortUiDataForPort(port)
        // This guard keeps a repeated add event for the same target port from creating a second
        // row.
        if (existingData != null) return // the port is already shown in the tab
        val uiData: ForwardedPortUiData = ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port)
        state.addForwardedPort(uiData)
    }

    override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port)

        // A removal for a port with no row is only logged, and the state is left untouched.
        if (uiData == null) {
            logger.info(decodeString(-142923400, -142910526, -142929500))
            return
        }

        state.removeForwardedPort(uiData)
    }

    override fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port) ?: return
        // A null name is shown as an empty string; if the row has no name property, nothing
        // changes.
        uiData.nameProperty?.set(newName ?: "")
    }

    override fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port) ?: return
        uiData.descriptionProperty?.set(newDescription ?: "")
    }

    override fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        // A null icon is ignored, so the row keeps its previous icon.
        if (newIcon == null) return
        val uiData = findForwardedPortUiDataForPort(port) ?: return
        uiData.statusProperty?.icon?.set(newIcon)
    }

    override fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port) ?: return
        // The tooltip is passed through unchanged, including null.
        uiData.tooltipProperty?.set(newTooltip)
    }

    override fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port)

        if (uiData == null) {
            logger.info(decodeString(1756824730, -1756828569, 1756838983))
            return
        }

        // The row is marked read-only and the given reason, possibly null, becomes its tooltip.
        uiData.isReadOnlyProperty().set(true)
        uiData.tooltipProperty.set(reason)
    }

    override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        val uiData = findForwardedPortUiDataForPort(port) ?: return
        // The new URL is written into the row's local port value.
        uiData.localPortValueProperty?.set(newUrl)
    }

    override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
        if (ForwardedPortUtil.isNonUserTcpPort(port)) return

        // A state change refreshes every state-dependent field of the row at once; unknown ports
        // are skipped.
        findForwardedPortUiDataForPort(port)?.updateStateDependentData(newState)
    }

    private fun findForwardedPortUiDataForPort(port: ForwardedPort): ForwardedPortUiData? {
        val perClientReversedForwardedPort = isPerClientReversedForwardedPort(port.configuration)

        // The reverse check runs first, so a port that is both per-client reversed and exposed is
        // looked up in the reverse list.
        val relevantPorts = when {
            perClientReversedForwardedPort -> state.reverseForwardPorts
            isExposedPort(port.configuration) -> state.exposedPorts
            else -> state.directForwardPorts
        }

        // A row matches if its forwarded port has the same target number, or if its remote port
        // text parses to that number. For example, a row with no forwarded port and remote text
        // "8080" matches target 8080, while non-numeric text never matches. The first match wins.
        val uiData = relevantPorts.firstOrNull { uiData: ForwardedPortUiData ->
            uiData.forwardedPortProperty.value?.targetPortNumber?.equals(port.targetPortNumber) == true
                || uiData.remotePortValueProperty.value.toIntOrNull() == port.targetPortNumber
        }

        val portName = uiData?.name
        val forwardedPort = uiData?.forwardedPortProperty?.value

        // Every lookup is logged, including misses, where both name and port are printed as null.
        logger.info("${decodeString(1961922085, 1961943242, 1961932533)}$portName${decodeString(1961922084, 1961950348, 1961932533)}$forwardedPort")

        return uiData
    }
}
