package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component

/**
 * Converts one kind of Swing component into the Be control a client shows in its place.
 */
interface RdConverter<C : Component> {
  fun convert(component: C, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}

/** Where a component is converted; some properties are converted only in some places. */
enum class BeConversionContext { DEFAULT, LUX, POPUP, TREE_GRID, SCROLL_PANE }

/**
 * How a conversion follows changes: [modelChangeTrack] sends the client's changes to the component, and
 * [componentChangeTrack] sends the component's changes to the client.
 */
class TrackOptions(
  val session: ClientProjectSession?,
  track: Boolean = true,
  val conversionContext: BeConversionContext = BeConversionContext.DEFAULT,
) {
  val modelChangeTrack: Boolean = track
  val componentChangeTrack: Boolean = track

  /** Run before and after a change from the client is applied to the component. */
  var beforeModelChange: (() -> Unit)? = null
  var afterModelChange: (() -> Unit)? = null

  /** The component a change from the client goes to, when not the converted one. */
  var modelChangeComponentProvider: (() -> Any?)? = null
}
