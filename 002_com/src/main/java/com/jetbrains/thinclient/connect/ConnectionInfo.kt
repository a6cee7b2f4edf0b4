package com.jetbrains.thinclient.connect

import java.net.URI

/** Where the client connects to. */
data class ConnectionInfo(val uri: URI) {
  fun uri(): URI = uri
}
