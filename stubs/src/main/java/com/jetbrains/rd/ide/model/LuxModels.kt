// Stand-in for the protocol's remote-UI (LUX) event model.
package com.jetbrains.rd.ide.model

open class LxEvent(val type: String)
