package com.intellij.cwm.frontend.ui

import com.intellij.cwm.client.users.UserInfo
import com.intellij.openapi.application.EDT
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The progress shown while a connection is made: who connects to whom. Its work runs in [cs]. */
class CWMConnectionProgressDialog(val cs: CoroutineScope) {
  val localUser: IProperty<UserInfo?> = Property(null)

  val remoteUser: IProperty<UserInfo?> = Property(null)

  /** Shows the users at both ends, on the UI thread. */
  suspend fun consumeUserInfos(local: UserInfo?, remote: UserInfo?) {
    withContext(Dispatchers.EDT) {
      localUser.set(local)
      remoteUser.set(remote)
    }
  }
}
