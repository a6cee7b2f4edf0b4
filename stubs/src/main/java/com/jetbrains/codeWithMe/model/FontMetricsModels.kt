// Stand-in for the protocol's models of the client's text rendering and font metrics sent to the host.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal

enum class FontType { Editor, Monospaced, UI }

/** The antialiasing of text as the protocol tells it. */
enum class LxTextAntialiasing { Off, Greyscale, Subpixel, Default }

data class FontMetricsKey(
  val fontType: FontType,
  val style: Int,
  val fontSize: Float,
  val monitorScale: Float,
  val antiAliasing: LxTextAntialiasing,
  val fractionalMetrics: Boolean,
)

class CharacterAdvances(val characters: FloatArray, val characterCJK: Float, val characterCJKSymbol: Float)

class FontMetrics(val key: FontMetricsKey, val characterAdvances: CharacterAdvances)

class RemoteTextRenderingProperties(
  val uiAntialiasing: LxTextAntialiasing,
  val uiFractionalMetrics: Boolean,
  val editorAntialiasing: LxTextAntialiasing,
  val editorFractionalMetrics: Boolean,
  val fontMetrics: List<FontMetrics>,
)

class RemoteControlSession {
  val textRenderingProperties: OptProperty<RemoteTextRenderingProperties> = OptProperty()
  val additionalFontMetrics: Signal<List<FontMetrics>> = Signal()
}
