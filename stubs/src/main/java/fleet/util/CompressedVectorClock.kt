// Stand-in for the kernel's vector clock in compact form: the last seen event number of each replica.
package fleet.util

import kotlinx.serialization.Serializable
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

@Serializable
data class CompressedVectorClock(val clock: Map<String, Long> = emptyMap()) {
  /** Whether this clock has seen everything [other] has. */
  fun precedesOrEquals(other: CompressedVectorClock): Boolean = clock.all { (replica, n) -> (other.clock[replica] ?: 0L) >= n }
}

/** Marks a coroutine whose remote calls carry no causality information. */
class WithoutCausalityContextElement : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<WithoutCausalityContextElement>
}
