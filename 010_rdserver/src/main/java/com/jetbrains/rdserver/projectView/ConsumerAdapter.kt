/*
 * Lets a Kotlin lambda serve as a Java Consumer of nullable values.
 */
package com.jetbrains.rdserver.projectView

import java.util.function.Consumer

private class ConsumerAdapter(val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(content: Any?) = function(content)
}
