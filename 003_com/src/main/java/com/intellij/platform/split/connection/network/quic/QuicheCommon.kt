/*
 * Converts between Kotlin values and the conventions of the quiche C API. Negative results are
 * error codes, turned into IOExceptions that carry a name. Byte results are C booleans, and sizes
 * are passed as NativeSize.
 */
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import java.io.IOException

/** Helpers for values that cross the quiche C API. */
internal object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  private val errorNames = listOf(
    "QUICHE_ERR_DONE", "QUICHE_ERR_BUFFER_TOO_SHORT", "QUICHE_ERR_UNKNOWN_VERSION", "QUICHE_ERR_INVALID_FRAME",
    "QUICHE_ERR_INVALID_PACKET", "QUICHE_ERR_INVALID_STATE", "QUICHE_ERR_INVALID_STREAM_STATE",
    "QUICHE_ERR_INVALID_TRANSPORT_PARAM", "QUICHE_ERR_CRYPTO_FAIL", "QUICHE_ERR_TLS_FAIL", "QUICHE_ERR_FLOW_CONTROL",
    "QUICHE_ERR_STREAM_LIMIT", "QUICHE_ERR_STREAM_STOPPED", "QUICHE_ERR_STREAM_RESET", "QUICHE_ERR_FINAL_SIZE",
    "QUICHE_ERR_CONGESTION_CONTROL", "QUICHE_ERR_ID_LIMIT", "QUICHE_ERR_OUT_OF_IDENTIFIERS", "QUICHE_ERR_KEY_UPDATE",
    "QUICHE_ERR_CRYPTO_BUFFER_EXCEEDED",
  )

  /** Throws when [result] is a quiche error code (negative). */
  fun assertQuicheError(what: String, result: Long) {
    if (result < 0) throw IOException("$what failed: ${getQuicheErrorName(result.toInt())}")
  }

  val Long.isQuicheErrDone: Boolean get() = this == QUICHE_ERR_DONE

  fun Byte.toBoolean(): Boolean = this != 0.toByte()

  fun Boolean.toByte(): Byte = if (this) 1 else 0

  fun Int.toNativeSize(): NativeSize = NativeSize(this.toLong())

  /**
   * Error codes count down from -1 in the order of errorNames: -1 gives index 0, QUICHE_ERR_DONE,
   * and -20 gives index 19, QUICHE_ERR_CRYPTO_BUFFER_EXCEEDED. Any code outside that range, zero
   * and positive codes included, falls back to "quiche error <code>".
   */
  fun getQuicheErrorName(code: Int): String = errorNames.getOrNull(-code - 1) ?: "quiche error $code"
}
