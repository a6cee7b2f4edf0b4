/*
 * Adapts connection progress callbacks to the progress dialog. Session users are converted and
 * handed to the dialog in a coroutine on the dialog's scope, and connect responses are ignored.
 */
package com.intellij.cwm.connection.progress

import com.intellij.cwm.frontend.connection.ProgressListener
import com.intellij.cwm.client.users.UserInfoConverter
import com.intellij.cwm.frontend.ui.CWMConnectionProgressDialog
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.jetbrains.codeWithMe.model.ConnectResponse
import com.jetbrains.codeWithMe.model.SessionUser
import kotlinx.coroutines.launch

class ProgressNotifier internal constructor(private val dialog: CWMConnectionProgressDialog) : ProgressListener {

  override fun onResponse(response: ConnectResponse) {
  }

  override fun onUserInfos(local: SessionUser?, remote: SessionUser?) {
    // Using the any() modality context lets the block run regardless of which modal dialogs are
    // currently open.
    dialog.cs.launch(ModalityState.any().asContextElement()) {
      // A null local or remote user is passed on as null rather than converted.
      dialog.consumeUserInfos(local?.let { UserInfoConverter.convert(it) }, remote?.let { UserInfoConverter.convert(it) })
    }
  }

}
