// Stand-in for the protocol's breadcrumb models.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall

data class CrumbActionEvent(val id: Int, val actionCommand: String?, val timestamp: Long, val modifiers: Int)

data class CrumbSession(val offset: Int, val version: Int)

class CrumbAction(val actionExecute: RdCall<CrumbActionEvent, Unit> = RdCall())
