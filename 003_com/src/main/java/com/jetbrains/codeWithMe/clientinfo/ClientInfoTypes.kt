package com.jetbrains.codeWithMe.clientinfo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.net.URI

/** Named on/off switches. */
@Serializable
data class FeatureFlags(val flags: Map<String, Boolean> = emptyMap())

/** The operating system and architecture a client build is for. */
@Serializable
data class Platform(val os: String, val arch: String)

/** How a client build is started: the launcher's path inside the build and its arguments. */
@Serializable
data class Launcher(val path: String, val arguments: List<String> = emptyList())

/** Capabilities of a connection. */
class Capabilities {
  /** One capability (or plug-in) by id, with its version when it has one. */
  @Serializable
  data class Capability(val id: String, val version: String? = null)
}

/** The proxy to reach a host through. */
@Serializable
data class ProxyInfo(val host: String, val port: Int, val type: String? = null)

/** A participant of a session. */
@Serializable
data class Bundle(val id: String, val name: String? = null)

/** A [URI] as its string form. */
object UriSerializer : KSerializer<URI> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.net.URI", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())

  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}
