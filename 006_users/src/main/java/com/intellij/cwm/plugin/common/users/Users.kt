package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.jetbrains.codeWithMe.model.RdUserModel

/** True for the user working at the host. */
fun RdUserModel.isHost(): Boolean = userId.clientIdValue == ClientId.localId.value
