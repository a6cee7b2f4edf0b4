// Stand-in for the generated protocol models of console filtering for a client: highlight and hyperlink models,
// and the per-project model over which the client asks for filtering and navigation.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal
import java.util.Collections
import java.util.WeakHashMap

/** A kind of highlighting, by its attributes key's name. */
data class TextAttributesKeyModel(val externalName: String)

/** How a highlighter is laid over the text. */
data class HighlighterPropertiesModel(val layer: Int, val greedyToLeft: Boolean, val greedyToRight: Boolean)

enum class FilterKind { StackTrace, Console, All }

sealed class FilterHighlighterModelBase {
  abstract val id: Long
  abstract val start: Int
  abstract val end: Int
}

data class FilterHighlighterModel(
  val registration: TextAttributesKeyModel,
  override val id: Long,
  val properties: HighlighterPropertiesModel,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase()

data class FilterHyperlinkModel(
  val includeInOccurenceNavigation: Boolean,
  val registration: TextAttributesKeyModel,
  override val id: Long,
  val properties: HighlighterPropertiesModel,
  override val start: Int,
  override val end: Int,
) : FilterHighlighterModelBase()

data class FilterRequest(val text: String, val filterKind: FilterKind)

data class FilterNavigationRequest(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

class FilterProviderModel {
  val applyFilter: RdCall<FilterRequest, List<FilterHighlighterModelBase>> = RdCall()
  val navigate: ISignal<FilterNavigationRequest> = Signal()
}

private val filterProviderModels: MutableMap<IProtocol, FilterProviderModel> = Collections.synchronizedMap(WeakHashMap())

/** The console-filter model of one client's project session. */
val IProtocol.filterProviderModel: FilterProviderModel get() = filterProviderModels.getOrPut(this) { FilterProviderModel() }
