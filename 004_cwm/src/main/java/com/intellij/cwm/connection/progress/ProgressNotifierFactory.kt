/*
 * Entry points that Java sees under this file-level class name, building notifiers for a
 * connection progress dialog.
 */
@file:JvmName("ProgressNotifierFactory")

package com.intellij.cwm.connection.progress

import com.intellij.cwm.frontend.connection.ProgressListener
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.diagnostic.Logger

val logger: Logger = Logger.getInstance(ConnectionProgress::class.java)

private fun newNotifier(connectionDialog: CWMConnectionProgressDialog): ProgressListener = ProgressNotifier(connectionDialog)

/**
 * Each call returns a new notifier bound to the given dialog.
 */
fun create(connectionDialog: CWMConnectionProgressDialog): ProgressListener {
  return newNotifier(connectionDialog)
}
