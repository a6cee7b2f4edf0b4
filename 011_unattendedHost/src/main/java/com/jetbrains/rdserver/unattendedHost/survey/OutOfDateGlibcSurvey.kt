/*
 * Declares two file-private constants: a notification identifier and a glibc version threshold.
 */
package com.jetbrains.rdserver.unattendedHost.survey

private const val NOTIFICATION_ID = ""
/**
 * A Double, so version comparisons against it are numeric.
 */
private const val GLIBC_THRESHOLD_VERSION = 2.28
