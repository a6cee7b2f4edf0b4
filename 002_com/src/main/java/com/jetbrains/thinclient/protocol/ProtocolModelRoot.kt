package com.jetbrains.thinclient.protocol

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel

/** The root of the protocol models that the backend shares with this client for [project]. */
fun protocolModelRoot(project: Project): Solution = project.getFrontendProjectSession().getProtocolModel()
