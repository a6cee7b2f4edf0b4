package com.intellij.cwm.connection.progress

/** The progress of a connection; its log category is this class's. */
class ConnectionProgress
