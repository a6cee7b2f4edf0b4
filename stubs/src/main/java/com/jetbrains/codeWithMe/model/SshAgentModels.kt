// Stand-in for the generated protocol models of SSH-agent forwarding: requests to the client's agent and its answers.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.getOrCreateExtension

/** The local process that asked the forwarded agent, when it is known. */
data class SshAgentRequesterProcessInfo(val pid: Long?, val commandLine: String?)

class RequestIdentitiesArg(val requesterProcessInfo: SshAgentRequesterProcessInfo?) {
  /** The client's name of [requesterProcessInfo]. */
  val requesterProcess: SshRequesterProcessInfo get() = requesterProcessInfo.toRequesterProcess()
}

/** One key the client's agent holds: its public key blob and its comment. */
class SshAgentIdentity(val key: ByteArray, val comment: ByteArray) {
  operator fun component1(): ByteArray = key
  operator fun component2(): ByteArray = comment
}

class SignRequestArg(
  val keyBlob: ByteArray,
  val message: ByteArray,
  val flags: UInt,
  val requesterProcessInfo: SshAgentRequesterProcessInfo?,
  val comment: String?,
) {
  /** The client's name of [requesterProcessInfo]. */
  val requesterProcess: SshRequesterProcessInfo get() = requesterProcessInfo.toRequesterProcess()
}

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult(val reason: String? = null) : SignRequestResult()

/** The requesting process as the client shows it to the user: pid, executable, process tree and command line. */
data class SshRequesterProcessInfo(val pid: Long?, val executable: String?, val processTree: String?, val fullCommandLine: String?)

internal fun SshAgentRequesterProcessInfo?.toRequesterProcess(): SshRequesterProcessInfo =
  SshRequesterProcessInfo(this?.pid, this?.commandLine?.substringBefore(' '), null, this?.commandLine)

/** The model of SSH-agent forwarding between a backend and a client. */
class SshAgentProxyModel {
  val enabled: com.jetbrains.rd.util.reactive.IProperty<Boolean> = com.jetbrains.rd.util.reactive.Property(false)
  val requestIdentities: com.jetbrains.rd.framework.impl.RdCall<RequestIdentitiesArg, List<SshAgentIdentity>> = com.jetbrains.rd.framework.impl.RdCall()
  val signRequest: com.jetbrains.rd.framework.impl.RdCall<SignRequestArg, SignRequestResult> = com.jetbrains.rd.framework.impl.RdCall()
}

val com.jetbrains.rd.framework.IProtocol.sshAgentProxyModel: SshAgentProxyModel
  get() = getOrCreateExtension("sshAgentProxyModel") { SshAgentProxyModel() }
