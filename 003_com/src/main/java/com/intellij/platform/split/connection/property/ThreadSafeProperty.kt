/*
 * Holds a connection state behind a lock and notifies subscribers through a signal after each
 * accepted change. Writers go through tryUpdate, which checks the transition and stores the value
 * under the lock. The change signal then fires outside the lock. setIfChanged narrows this to
 * moments when the state is still empty or connected. Subscribers get the current value and then
 * every later change, and asFlow wraps the same property as a flow. Exception messages come from a
 * table of masked strings that the companion's initializer unpacks once and that are decoded
 * lazily when needed.
 */
package com.intellij.platform.split.connection.property

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ThreadSafeProperty : IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {
  private val lock: ReentrantLock = ReentrantLock()

  /**
   * Starts empty and returns to empty only through reset. The value getter reads it without taking
   * the lock.
   */
  private var current: ConnectionState = ConnectionStates.EmptyState

  /**
   * Fired only after a successful update and outside the lock, so handlers never run while a
   * writer holds it.
   */
  private val changeSignal: Signal<ConnectionState> = Signal<ConnectionState>()

  override var value: ConnectionState
    get() = current
    set(newValue) {
      // An unchanged or ignored value fires nothing. An invalid transition throws from tryUpdate
      // before any notification.
      if (tryUpdate(newValue)) {
        changeSignal.fire(newValue)
      }
    }

  override fun set(newValue: ConnectionState) {
    value = newValue
  }

  fun setIfChanged(newValue: ConnectionState): Boolean {
    lock.withLock {
      // The gate and the update share one lock hold, so no other writer can store a value between
      // the check and the store. The lock is reentrant, so tryUpdate can take it again. Any other
      // current state returns false without calling tryUpdate.
      if (value == ConnectionStates.EmptyState || value == ConnectedState) {
         if (!tryUpdate(newValue)) {
           return false
         }
      }
      else {
        return false
      }
    }
    changeSignal.fire(newValue)
    return true
  }

  fun setIfChangedThen(newValue: ConnectionState, action: () -> Unit) {
    // The action runs on the calling thread, and only when the value was actually stored and
    // fired.
    val updated = setIfChanged(newValue)
    if (updated) {
      action()
    }
  }

  override fun asFlow(): Flow<ConnectionState> {
    return PropertyFlow(this)
  }

  private fun tryUpdate(newValue: ConnectionState) : Boolean {
    val stringKey = 6831196359455L
    lock.withLock {
      // Equal values count as no change, which is why repeated calls to setIfChanged return false.
      if (current == newValue) return false
      // Clearing back to empty is refused here; only reset can do that.
      if (newValue == ConnectionStates.EmptyState) {
        throw IllegalStateException(decryptString(-2096595720 - 13560, 2096595720 + 13862, stringKey.toInt()) + current +
                                    decryptString(-2096595720 - 13553, 2096595720 + 12525, stringKey.toInt()))
      }
      // Once one of these states is reached, the stored value is never replaced
      when (current) {
        is ErrorState -> {
          // From an error state, a further error or a close is ignored and the method returns
          // false; every other kind of value throws.
          when (newValue) {
            is ConnectionStates -> throw IllegalStateException(decryptString(-2096595720 - 13554, 2096595720 + 10562, stringKey.toInt()))
            is ErrorState, is ClosedState -> Unit
            is ConnectionStateChecker -> throw IllegalStateException(
              decryptString(-2096595720 - 13555, -2096595720 - 19278, stringKey.toInt()) + current +
              decryptString(-2096595720 - 13556, -2096595720 - 29917, stringKey.toInt()) + newValue)
            is ConnectedState -> throw IllegalStateException(
              decryptString(-2096595720 - 13549, 2096595720 + 27438, stringKey.toInt()) + current +
              decryptString(-2096595720 - 13550, 2096595720 + 15822, stringKey.toInt()) + newValue)
          }
          return false
        }
        is ConnectionStateChecker -> {
          // From a checker state, a close or another checker is ignored; an error, connected or
          // ConnectionStates value throws.
          when (newValue) {
            is ConnectionStates -> throw IllegalStateException(decryptString(-2096595720 - 13551, 2096595720 + 19378, stringKey.toInt()))
            is ErrorState -> throw IllegalStateException(
              decryptString(-2096595720 - 13549, 2096595720 + 27438, stringKey.toInt()) + current +
              decryptString(-2096595720 - 13550, 2096595720 + 15822, stringKey.toInt()) + newValue)
            is ClosedState, is ConnectionStateChecker -> Unit
            is ConnectedState -> throw IllegalStateException(
              decryptString(-2096595720 - 13549, 2096595720 + 27438, stringKey.toInt()) + current +
              decryptString(-2096595720 - 13550, 2096595720 + 15822, stringKey.toInt()) + newValue)
          }
          return false
        }
        is ClosedState -> {
          // A closed state ignores only another close; every other kind of value throws.
          when (newValue) {
            is ConnectionStates -> throw IllegalStateException(decryptString(-2096595720 - 13551, 2096595720 + 19378, stringKey.toInt()))
            is ErrorState, is ConnectedState, is ConnectionStateChecker -> throw IllegalStateException(
              decryptString(-2096595720 - 13549, 2096595720 + 27438, stringKey.toInt()) + current +
              decryptString(-2096595720 - 13550, 2096595720 + 15822, stringKey.toInt()) + newValue)
            is ClosedState -> Unit
          }
          return false
        }
        else -> {}
      }
      // Reached only when current is none of the three state kinds handled above.
      current = newValue
      return true
    }
  }

  override fun advise(lifetime: Lifetime, handler: (ConnectionState) -> Unit) {
    // A dead lifetime gets neither the current value nor a subscription.
    if (!lifetime.isAlive) {
      return
    }
    // Holding the lock stops tryUpdate from storing a new value between delivering the current one
    // and subscribing. The handler runs while the lock is held.
    lock.withLock {
      handler(value)
      changeSignal.advise(lifetime, handler)
    }
  }

  override val change: ISource<ConnectionState>
    get() = changeSignal

  fun reset() {
    lock.withLock {
      // Does not fire the signal, so subscribers are not told. This is the only way out of the end
      // states.
      current = ConnectionStates.EmptyState
    }
  }

  /** Moves to [state] where the state rules allow it. */
  fun transitionTo(state: ConnectionState) {
    set(state)
  }

  companion object {
    /** The connection has not ended: it is neither closed nor failed. */
    fun isNotClosed(property: ThreadSafeProperty): Boolean = when (property.value) {
      is ClosedState, is ErrorState, is ConnectionStateChecker -> false
      else -> true
    }

    /**
     * Compares for equality with the ConnectedState object, so empty and every other state count
     * as not connected.
     */
    fun isConnected(property: ThreadSafeProperty): Boolean = property.value == ConnectedState

    /**
     * Cycled by character position modulo 7 when chunks are unmasked in the initializer.
     */
    private val CHUNK_KEYS: IntArray = intArrayOf(24, 84, 127, 80, 31, 123, 35)

    /**
     * Has 256 entries and is indexed by the low byte of a masked string's first character. The
     * entry found is subtracted from both decoding keys.
     */
    private val KEY_TABLE: IntArray = intArrayOf(
      59, 179, 99, 207, 203, 13, 127, 213, 241, 6,
      196, 125, 155, 239, 74, 83, 211, 154, 65, 39,
      67, 109, 224, 161, 44, 132, 31, 194, 245, 130,
      219, 226, 137, 10, 242, 166, 204, 238, 36, 82,
      178, 91, 53, 173, 192, 167, 199, 176, 30, 19,
      77, 182, 150, 243, 60, 94, 168, 79, 56, 115,
      38, 92, 183, 8, 235, 15, 34, 200, 142, 89,
      201, 209, 2, 16, 169, 68, 189, 156, 149, 144,
      131, 73, 45, 206, 108, 63, 78, 123, 22, 17,
      138, 205, 202, 37, 64, 80, 170, 105, 98, 33,
      134, 57, 27, 11, 133, 227, 117, 237, 95, 1,
      232, 26, 61, 172, 254, 188, 174, 5, 48, 113,
      187, 0, 251, 139, 12, 43, 129, 185, 233, 18,
      14, 85, 52, 87, 93, 253, 140, 32, 225, 247,
      106, 21, 148, 55, 163, 110, 23, 221, 81, 186,
      234, 72, 42, 119, 69, 236, 121, 126, 97, 41,
      58, 230, 240, 214, 193, 212, 191, 25, 104, 252,
      151, 96, 24, 70, 147, 28, 40, 122, 135, 217,
      164, 86, 46, 102, 114, 229, 20, 246, 218, 4,
      228, 128, 111, 198, 222, 7, 210, 255, 103, 49,
      3, 50, 165, 197, 223, 136, 160, 100, 101, 62,
      177, 90, 153, 184, 231, 175, 220, 208, 29, 116,
      244, 47, 159, 216, 51, 112, 249, 66, 250, 146,
      124, 9, 107, 152, 71, 195, 181, 141, 54, 76,
      158, 180, 35, 171, 118, 215, 84, 190, 120, 88,
      145, 143, 75, 157, 162, 248
    )

    private val encryptedStrings: Array<String?>

    /**
     * Lazily filled cache with one slot per packed string.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(13)

    init {
      // Splits the two packed data strings into length-prefixed chunks and unmasks each chunk
      val strings = arrayOfNulls<String>(13)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var offset = -1
      var key = 103
      var secondPass = false
      // Each pass reads a first chunk of length 8, and after each chunk it reads one character
      // that gives the next chunk's length. The second pass repeats this with another data string
      // and key, and the loop ends once that data is used up.
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var j = 0
        do {
          // Example: with key 103, position 9 uses CHUNK_KEYS[2] = 127, giving the mask 103 xor
          // 127 = 24.
          chars[j] = (chars[j].code xor (key xor CHUNK_KEYS[j % 7])).toChar()
          j++
        } while (j < chars.size)
        // count carries over between passes, so the second pass's strings follow the first pass's
        // strings in the table.
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPass) {
          break
        }
        data = ""
        dataLength = data.length
        chunkLength = 8
        offset = -1
        key = 69
        secondPass = true
      }
      encryptedStrings = strings
    }

    // Decodes an entry of the string table once and caches it
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits select the slot, and the result must fall inside the 13-entry tables,
      // or the array access throws.
      val slot = (index xor seed xor 0x31c) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val base = KEY_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // Example: a low byte of 10 with a base of 20 gives -10, which wraps to 246.
        var evenKey = (mixed and 0xff) - base
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key takes bits 8 to 15 of the mixed value and wraps into 0..255 the same way.
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Rotates the key right by 3 within a byte and mixes in the decoded character, so each
            // even position depends on the one before it.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Interned and cached, so later calls for the same slot return the same instance without
        // decoding again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
