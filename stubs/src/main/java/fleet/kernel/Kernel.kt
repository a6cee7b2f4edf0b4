// Stand-in for the kernel: the client's database with its vector clock, which advances as changes arrive, and the
// wait for a clock that a remote call's result says the client must have reached.
package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import fleet.util.CompressedVectorClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The client's database: its clock. */
class DB(val clock: MutableStateFlow<CompressedVectorClock> = MutableStateFlow(CompressedVectorClock()))

/** The coroutine-context element of the transactor that changes the database. */
class Transactor(val db: DB) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<Transactor>

  override fun toString(): String = "Transactor(${db.clock.value})"
}

class TimedOutWaitingForClockException(message: String) : Exception(message)

/** The database bound to the current thread. */
fun db(): DB = DbContext.current().impl as DB

/** How long [await] waits for a clock, in milliseconds. */
var awaitClockTimeoutMillis: Long = 30_000

/** Suspends until the bound database's clock has reached [clock]. */
suspend fun await(clock: CompressedVectorClock) {
  val database = db()
  withTimeoutOrNull(awaitClockTimeoutMillis) { database.clock.first { clock.precedesOrEquals(it) } }
  ?: throw TimedOutWaitingForClockException("clock $clock not reached, at ${database.clock.value}")
}
