/*
 * Holds the reactive state of a port-forwarding tab: flags for saving, remote mode, unsaved
 * changes and input errors, the selected port, and ports split into three lists by forwarding
 * kind. Adding or removing a port picks the list from the port's runtime type. Any change to one
 * of the three lists rebuilds allForwardedPorts, which is the three lists joined in the order
 * reverse, direct, exposed.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData

data class PortForwardingTabState constructor(
    var isSaving: Boolean = false,
    val hasPorts: Property<Boolean> = Property(false),
    val selectedPort: Property<ForwardedPortUiData?> = Property(null),
    val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val isRemote: Property<Boolean> = Property(false),
    val hasUnsavedChanges: OptProperty<Boolean> = OptProperty(false),
    var hasNoInputErrors: Property<Boolean> = Property(true)
) {
    /**
     * This order sets the index space of removeForwardedPortAt and matches the rebuild order, so
     * an index into allForwardedPorts points at the same port here.
     */
    val allListsForForwardedPorts: List<ViewableList<ForwardedPortUiData>> =
        listOf(reverseForwardPorts, directForwardPorts, exposedPorts)

    // The index runs over all lists in order, as if they were one list.
    fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
        var portIndex = index;
        for (list in allListsForForwardedPorts) {
            val listSize = list.size
            // Example: with list sizes 2, 3 and 1, index 4 skips the first list (4 becomes 2) and
            // removes item 2 of the direct list.
            if (portIndex < listSize) {
                return list.removeAt(portIndex)
            }
            portIndex -= listSize
        }
        // Reached when the index is at or past the combined size; nothing is removed.
        return null
    }

    fun addForwardedPort(portData: ForwardedPortUiData) {
        findTargetForwardedPortsList(portData).add(portData)
    }

    fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
        portsData.forEach {
            addForwardedPort(it)
        }
    }

    fun removeForwardedPort(portData: ForwardedPortUiData) {
        findTargetForwardedPortsList(portData).remove(portData)
    }

    private fun findTargetForwardedPortsList(portUiData: ForwardedPortUiData): ViewableList<ForwardedPortUiData> {
        // A subtype not listed here makes error throw an IllegalStateException.
        return when {
            portUiData is ForwardedReversePortUiData -> reverseForwardPorts
            portUiData is ForwardedExposedPortUiData -> exposedPorts
            portUiData is ForwardedDirectPortUiData -> directForwardPorts
            else -> error("PortType ${portUiData.javaClass.simpleName}")
        }
    }

    private fun updateAllForwardedPortsList() {
        // The combined list is cleared and refilled whole, so one change upstream causes a full
        // set of remove and add events here.
        allForwardedPorts.clear()
        allForwardedPorts.addAll(reverseForwardPorts)
        allForwardedPorts.addAll(directForwardPorts)
        allForwardedPorts.addAll(exposedPorts)
    }

    init {
        for (list in allListsForForwardedPorts) {
            // Every change event on a source list triggers the rebuild, and the subscription is
            // never ended.
            list.advise(Lifetime.Eternal) { updateAllForwardedPortsList() }
        }
    }
}
