// Stand-in for the kernel's clock of a client's database.
package fleet.kernel.rebase

import fleet.kernel.DB
import fleet.util.CompressedVectorClock

class VectorClock(private val value: CompressedVectorClock) {
  fun compressed(): CompressedVectorClock = value
}

/** The client's clock in [db], or null before it has seen any change. */
fun getClientClock(db: DB): VectorClock? = db.clock.value.takeIf { it.clock.isNotEmpty() }?.let(::VectorClock)
