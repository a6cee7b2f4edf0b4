package app.layout.edge;

import app.geom.PointD;
import app.graph.GraphNode;

/** How one edge met a group or folder node when it was recorded. */
final class InterEdgeInfo {
  final boolean routed;
  final byte sourceSide;
  final byte targetSide;
  final app.layout.EdgeLayoutData layout;
  final GraphNode sourceNode;
  final GraphNode targetNode;
  /** The ends relative to the node's centre, in half-widths and half-heights. */
  PointD relativeSource;
  PointD relativeTarget;
  EdgePort sourcePort;
  EdgePort targetPort;

  InterEdgeInfo(boolean routed, byte sourceSide, byte targetSide, app.layout.EdgeLayoutCopy layout, GraphNode sourceNode, GraphNode targetNode) {
    this.routed = routed;
    this.sourceSide = sourceSide;
    this.targetSide = targetSide;
    this.layout = layout;
    this.sourceNode = sourceNode;
    this.targetNode = targetNode;
  }
}
