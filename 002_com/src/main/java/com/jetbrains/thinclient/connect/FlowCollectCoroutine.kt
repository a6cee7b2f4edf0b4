/*
 * Collects the provider's flow, wrapped in TransformedFlow, into CollectorHolder, passing any
 * IllegalStateException back out through unwrap.
 */
package com.jetbrains.thinclient.connect

private class FlowCollectCoroutine(private val source: FlowProvider) {
    suspend fun run(): Unit {
        try {
            return TransformedFlow(source.flow).collect(CollectorHolder)
        } catch (e: IllegalStateException) {
            throw unwrap(e)
        }
    }

    /**
     * Returns the same exception object, so run rethrows it unchanged.
     */
    private fun unwrap(e: IllegalStateException): IllegalStateException = e
}
