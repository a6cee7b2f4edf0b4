package com.intellij.cwm.plugin.following.quickDoc

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineScope
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.launch

/** The host side of a client's quick documentation: bound to the client session's model once it is created. */
class BackendQuickDocHost(private val session: ClientProjectSession, scope: CoroutineScope) {
    private val boundModel = Property<IProtocol?>(null)

    /** The protocol model of the client's session this host is bound to; null until bound. */
    val model: IPropertyView<IProtocol?> get() = boundModel

    init {
        scope.launch { BackendQuickDocHostBindingJob(this@BackendQuickDocHost).invokeSuspend() }
    }

    suspend fun bindWithModel() {
        boundModel.set(session.protocolModel)
    }
}
