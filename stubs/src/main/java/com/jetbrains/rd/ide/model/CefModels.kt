// Stand-in for the generated protocol models of the embedded browser's JavaScript queries sent by a client.
package com.jetbrains.rd.ide.model

data class RdCefFrame(val identifier: String, val name: String?, val isMain: Boolean, val url: String?)

data class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame?)

sealed class RdCefQueryResponse

data class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()

data class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
