package com.jetbrains.thinclient.unattendedHost.controlCenter

/** The kind of the host's status shown next to its label. */
enum class StatusKind { OK, WARNING, ERROR }

/** A new status for the host label: its kind and its text. */
data class StatusLabelUpdate(val kind: StatusKind, val status: String?)
