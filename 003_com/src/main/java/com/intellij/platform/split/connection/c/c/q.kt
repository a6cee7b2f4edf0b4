package com.intellij.platform.split.connection.c.c

/** How wire statistics are gathered: not at all, in total, or per entity. */
enum class q { Disabled, Total, PerEntity }
