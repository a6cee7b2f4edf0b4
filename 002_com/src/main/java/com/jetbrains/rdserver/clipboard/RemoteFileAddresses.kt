package com.jetbrains.rdserver.clipboard

import java.nio.file.Path

/** The address by which the backend asks the client for the file at [path]: its URI. */
fun toRemoteFileAddress(path: String): String = Path.of(path).toUri().toString()
