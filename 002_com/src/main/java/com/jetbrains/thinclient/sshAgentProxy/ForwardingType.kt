package com.jetbrains.thinclient.sshAgentProxy

/** How the client answers the host's SSH-agent requests: with the user's agent, or with one chosen key. */
enum class ForwardingType { LocalAgent, SpecifiedKey }

/** For how long the user allowed a request: for the whole session, or for this request only. */
enum class ProvideAccessType { AllowForSession, AllowForThisRequest }
