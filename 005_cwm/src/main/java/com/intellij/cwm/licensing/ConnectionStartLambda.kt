/*
 * Wraps a split connection and its lifetime so that calling the object as a suspend function
 * starts that connection and returns its result.
 */
package com.intellij.cwm.licensing

import com.intellij.platform.split.connection.client.session.impl.ConnectionResult
import com.intellij.platform.split.connection.client.session.impl.SplitConnection
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope

internal class ConnectionStartLambda(
  private val connection: SplitConnection,
  private val lifetime: LifetimeDefinition,
) {
  suspend operator fun invoke(scope: CoroutineScope): ConnectionResult {
    // Each call connects with the same lifetime given at construction.
    return connection.connect(lifetime)
  }
}
