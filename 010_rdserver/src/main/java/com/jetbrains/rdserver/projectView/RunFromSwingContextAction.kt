/*
 * Holds a suspending lambda and runs it when the object is invoked.
 */
package com.jetbrains.rdserver.projectView

private class RunFromSwingContextAction(val action: suspend () -> Unit) {
    suspend operator fun invoke() {
        action()
    }
}
