package com.jetbrains.thinclient.lux.holders

import com.jetbrains.thinclient.lux.adapter.LuxFrontendPanelAdapter

/** Holds a remote panel shown on the client, by its adapter. */
class LuxFrontendComponentHolder(val panel: LuxFrontendPanelAdapter)
