/*
 * Binds the native quiche library through JNA and builds client configurations for it.
 * QuicheConfig allocates a native config when constructed, which also triggers the library load.
 * Its setters must run before the config pointer is passed to quiche_connect. quiche_connect also
 * takes native socket addresses and returns the connection handle that the quiche_conn_* calls
 * receive. Negative statuses are turned into exceptions by QuicheCommon.
 */
package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.nio.ByteBuffer

/** The native quiche library, loaded on first use. */
internal object Quiche {
  /**
   * Native.load runs on the first read, not when the object initialises, so a missing native
   * library shows up as an error at that first use.
   */
  val library: QuicheLibrary by lazy { Native.load("quiche", QuicheLibrary::class.java) }

  /** The functions of the quiche C API that the transport calls. */
  @Suppress("FunctionName")
  interface QuicheLibrary : Library {
    /**
     * JNA binds each method to the C symbol of the same name, so names keep their C spelling;
     * NativeSize stands for size_t and Byte results carry C booleans.
     */
    fun quiche_config_new(version: Int): Pointer
    fun quiche_config_set_max_idle_timeout(config: Pointer, millis: Long)
    fun quiche_config_set_initial_max_data(config: Pointer, bytes: Long)
    fun quiche_config_set_initial_max_stream_data_bidi_local(config: Pointer, bytes: Long)
    fun quiche_config_set_initial_max_stream_data_bidi_remote(config: Pointer, bytes: Long)
    fun quiche_config_set_initial_max_streams_bidi(config: Pointer, streams: Long)
    fun quiche_config_set_application_protos(config: Pointer, protos: ByteArray, length: NativeSize): Int

    /**
     * Returns the connection handle that the quiche_conn_* calls below take as their first
     * argument.
     */
    fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                       peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference

    fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long
    fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long
    fun quiche_conn_on_timeout(connection: PointerByReference)
    fun quiche_conn_recv(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): NativeSize
    fun quiche_conn_is_established(connection: PointerByReference): Byte
    fun quiche_conn_is_closed(connection: PointerByReference): Byte
    fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte
    /**
     * Returns an iterator over readable streams; quiche_stream_iter_next fills streamId through
     * the reference, and quiche_stream_iter_free releases the iterator.
     */
    fun quiche_conn_readable(connection: PointerByReference): PointerByReference
    fun quiche_stream_iter_next(iterator: PointerByReference, streamId: LongByReference): Byte
    fun quiche_stream_iter_free(iterator: PointerByReference)
    fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, buffer: ByteBuffer, length: NativeSize,
                                fin: ByteBuffer): NativeSize
    fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, buffer: ByteArray, length: NativeSize,
                                fin: Byte): NativeSize
    fun quiche_conn_send(connection: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_send_info): NativeSize
    fun quiche_conn_close(connection: PointerByReference, app: Byte, error: Long, reason: Pointer, reasonLength: NativeSize): Int
    fun quiche_conn_free(connection: PointerByReference)
  }
}

/** A quiche configuration for a client connection. */
internal class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(PROTOCOL_VERSION)

  /** Idle timeout, and flow-control windows for one bidirectional stream. */
  fun setCommonSensibleOptions(idleTimeout: java.time.Duration) {
    Quiche.library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
    Quiche.library.quiche_config_set_initial_max_data(pointer, WINDOW)
    Quiche.library.quiche_config_set_initial_max_stream_data_bidi_local(pointer, WINDOW)
    Quiche.library.quiche_config_set_initial_max_stream_data_bidi_remote(pointer, WINDOW)
    Quiche.library.quiche_config_set_initial_max_streams_bidi(pointer, 100)
  }

  /** The application protocols to offer, in the length-prefixed wire form. */
  fun setSupportedProtocols(protocols: Array<String>) {
    // Each name becomes its length byte followed by its ASCII bytes: ["ab", "xyz"] gives
    // 2,a,b,3,x,y,z, seven bytes in all.
    val bytes = protocols.flatMap { protocol ->
      val name = protocol.toByteArray(Charsets.US_ASCII)
      listOf(name.size.toByte()) + name.toList()
    }.toByteArray()
    // A negative status from quiche becomes an IOException naming the error.
    QuicheCommon.assertQuicheError("set application protocols",
                                   Quiche.library.quiche_config_set_application_protos(pointer, bytes, NativeSize(bytes.size.toLong())).toLong())
  }

  companion object {
    private const val PROTOCOL_VERSION = 1
    /**
     * 10 * 1024 * 1024 = 10 485 760 bytes, used for the connection-wide window and both per-stream
     * initial windows.
     */
    private const val WINDOW = 10L * 1024 * 1024
  }
}
