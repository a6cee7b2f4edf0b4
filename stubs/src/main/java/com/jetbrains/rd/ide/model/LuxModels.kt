// Stand-in for the protocol's remote-UI (LUX) models: events, panels and their local components, geometry, drawing.
package com.jetbrains.rd.ide.model

open class LxEvent(val type: String)

data class LxDimension(val width: Int, val height: Int)

data class LxPoint(val x: Int, val y: Int)

data class LxRectangle(val x: Int, val y: Int, val width: Int, val height: Int)

data class LxCursor(val type: Int)

data class LxGraphicsConfiguration(val scaleX: Double, val scaleY: Double, val bounds: LxRectangle)

enum class LuxLayoutSource { Frontend, Backend }

/** One drawing command of a panel's stream, and the operation that carries it. */
open class LxDrawCommand

class LxDrawTextCommand(val text: String, val x: Float, val y: Float) : LxDrawCommand()

class LxDrawOperation(val command: LxDrawCommand)

/** The drawing stream of a panel. */
class LxGraphics {
  val operations: com.jetbrains.rd.util.reactive.Signal<LxDrawOperation> = com.jetbrains.rd.util.reactive.Signal()
}

/** A client component placed in a remote panel. */
class LxLocalComponent(val location: String) {
  val bounds: com.jetbrains.rd.util.reactive.OptProperty<LxRectangle> = com.jetbrains.rd.util.reactive.OptProperty()
  val visible: com.jetbrains.rd.util.reactive.OptProperty<Boolean> = com.jetbrains.rd.util.reactive.OptProperty()
}

/** A remote panel: its sizes, cursor, visibility, position and drawing, kept in step with the client's component. */
open class LxPanel(val rdid: Long, val location: String, val layoutSource: LuxLayoutSource = LuxLayoutSource.Backend) {
  val graphics: LxGraphics = LxGraphics()
  val minimumSize: com.jetbrains.rd.util.reactive.OptProperty<LxDimension> = com.jetbrains.rd.util.reactive.OptProperty()
  val maximumSize: com.jetbrains.rd.util.reactive.OptProperty<LxDimension> = com.jetbrains.rd.util.reactive.OptProperty()
  val preferredSize: com.jetbrains.rd.util.reactive.OptProperty<LxDimension> = com.jetbrains.rd.util.reactive.OptProperty()
  val cursor: com.jetbrains.rd.util.reactive.OptProperty<LxCursor> = com.jetbrains.rd.util.reactive.OptProperty()
  val localComponents: com.jetbrains.rd.util.reactive.ViewableMap<Int, LxLocalComponent> = com.jetbrains.rd.util.reactive.ViewableMap()
  val graphicsConfiguration: com.jetbrains.rd.util.reactive.OptProperty<LxGraphicsConfiguration> = com.jetbrains.rd.util.reactive.OptProperty()
  val visible: com.jetbrains.rd.util.reactive.OptProperty<Boolean> = com.jetbrains.rd.util.reactive.OptProperty()
  val position: com.jetbrains.rd.util.reactive.OptProperty<LxPoint> = com.jetbrains.rd.util.reactive.OptProperty()
  val size: com.jetbrains.rd.util.reactive.OptProperty<LxDimension> = com.jetbrains.rd.util.reactive.OptProperty()
  val requestRepaint: com.jetbrains.rd.framework.impl.RdCall<Unit, Unit> = com.jetbrains.rd.framework.impl.RdCall()
}

/** A remote window. */
class LxWindow(rdid: Long, location: String, layoutSource: LuxLayoutSource = LuxLayoutSource.Backend) : LxPanel(rdid, location, layoutSource)
