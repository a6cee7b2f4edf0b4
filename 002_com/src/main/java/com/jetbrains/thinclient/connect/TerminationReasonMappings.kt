/*
 * Builds an array indexed by termination reason ordinal, holding 1 for RESTARTED, 2 for EXIT and 0
 * for every other reason.
 */
package com.jetbrains.thinclient.connect

import com.jetbrains.codeWithMe.model.UnattendedHostTerminationReason

/** Maps termination reason ordinals to branch indices. */
 object TerminationReasonMappings {

    @JvmField
    val ordinalMap = UnattendedHostTerminationReason.values().let {
        IntArray(it.size).apply {
            // If a constant is absent from the enum at run time, NoSuchFieldError is caught and
            // that slot stays 0.
            try {
                set(UnattendedHostTerminationReason.RESTARTED.ordinal, 1)
            } catch(_: NoSuchFieldError) {}
            try {
                set(UnattendedHostTerminationReason.EXIT.ordinal, 2)
            } catch(_: NoSuchFieldError) {}
        }
    }
}
