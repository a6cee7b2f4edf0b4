package com.intellij.cwm.frontend.connection

import com.jetbrains.codeWithMe.model.ConnectResponse
import com.jetbrains.codeWithMe.model.SessionUser

/** Told how a connection attempt goes: the host's response, and who is at each end. */
interface ProgressListener {
  fun onResponse(response: ConnectResponse)

  fun onUserInfos(local: SessionUser?, remote: SessionUser?)
}
