// Stand-in for the protocol's quick-documentation models.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall


data class SessionRequest(val editorId: TextControlId, val offset: Int)

/** Text with attributed parts (e.g. highlighted code) as the backend sends it. */
data class RichText(val parts: List<RichTextPart>)

data class RichTextPart(val text: String, val attributes: String? = null)

class QuickDocElementInfo(val locationText: String?, val locationIcon: IconModel?, val descriptionHtml: RichText?)

class QuickDocSession(val initialInfo: QuickDocElementInfo, val fetchInfoByLink: RdCall<String, QuickDocElementInfo> = RdCall())

class QuickDocHostModel {
  val startQuickDocSession: RdCall<SessionRequest, QuickDocSession?> = RdCall()
}

fun Solution.getQuickDocHostModel(): QuickDocHostModel = getOrCreateExtension("quickDocHostModel") { QuickDocHostModel() }
