package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable

/** The settings page as the provider of a top component, when it is one. */
fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider
