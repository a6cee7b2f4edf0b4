/*
 * Holds one client's descriptive data (URL, name, build version, checksums, optional platform,
 * launcher and icons, extra files and plugin capabilities) as a kotlinx.serialization data class.
 */
package com.jetbrains.codeWithMe.clientinfo

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoded; jreUrl and jreChecksum are still
 * constructed and serialized, but Kotlin code that reads them fails to compile.
 */
@Serializable
data class ClientDescriptor(
  val clientUrl: String,
  val clientName: String,
  val clientIcon: FeatureFlags? = null,
  val jreIcon: FeatureFlags? = null,
  val buildVersion: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val jreUrl: String,
  val clientChecksum: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val jreChecksum: String?,
  val platform: Platform? = null,
  val extraFiles: List<FeatureFlags>,
  val extraIcon: FeatureFlags? = null,
  val launcher: Launcher? = null,
  val plugins: Set<Capabilities.Capability>,
  val clientTag: String? = null,
  val jreTag: String? = null,
  val updateInfo: FeatureFlags? = null
)
