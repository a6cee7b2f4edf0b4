/*
 * Holds one connection's details as a serializable record: two URIs, capabilities, participants,
 * and optional proxy, token, port and options.
 */
package com.jetbrains.codeWithMe.clientinfo

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be absent when decoding, while name, both URIs, capabilities and
 * participants must be present.
 */
@Serializable
data class ConnectionInfo(
  val name: String,
  val displayName: String? = null,
  @Serializable(with = UriSerializer::class) val primaryUri: URI,
  @Serializable(with = UriSerializer::class) val secondaryUri: URI,
  val proxy: ProxyInfo? = null,
  val capabilities: Set<Capabilities.Capability>,
  val token: String? = null,
  val participants: List<Bundle>,
  val port: Int? = null,
  val options: FeatureFlags? = null
)
