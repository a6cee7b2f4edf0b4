package com.intellij.cwm.licensing

import com.intellij.ide.plugins.PluginManagerCore

/** The licence keys a licence may be held under: the product codes of the installed plug-ins. */
object CandidateKeySource {
  fun candidateKeys(): List<String> = PluginManagerCore.getPlugins().mapNotNull { it.productCode }.distinct()
}
