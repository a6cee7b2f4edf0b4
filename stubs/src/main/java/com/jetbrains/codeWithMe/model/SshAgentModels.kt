// Stand-in for the generated protocol models of SSH-agent forwarding: requests to the client's agent and its answers.
package com.jetbrains.codeWithMe.model

/** The local process that asked the forwarded agent, when it is known. */
data class SshAgentRequesterProcessInfo(val pid: Long?, val commandLine: String?)

class RequestIdentitiesArg(val requesterProcessInfo: SshAgentRequesterProcessInfo?)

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
)

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult(val reason: String? = null) : SignRequestResult()
