/*
 * Serializable immutable session settings; only name is required, and missing fields decode to
 * null.
 */
package com.jetbrains.codeWithMe.clientinfo

import kotlinx.serialization.Serializable

@Serializable
data class SessionConfig(
    val name: String,
    val alias: String? = null,
    val label: String? = null,
    val token: String? = null,
    val hint: String? = null,
    val extra: String? = null
)
