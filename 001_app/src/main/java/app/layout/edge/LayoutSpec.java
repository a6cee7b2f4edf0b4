/*
 * Holds one edge layout exactly as given at construction: the two end ports, the two end node
 * boxes and a private copy of the bend points. The package-level static accessors read the ends,
 * and getBends exposes the bends.
 */
package app.layout.edge;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A computed edge layout: the end ports, the boxes of the end nodes, and the bends between them. */
class LayoutSpec implements G.layout.LayoutSource {
  private final G.layout.PortData sourcePort;
  private final G.layout.PortData targetPort;
  private final G.layout.NodeData sourceNode;
  private final G.layout.NodeData targetNode;
  private final List<Point2D> bends;

  LayoutSpec(G.layout.PortData sourcePort, G.layout.PortData targetPort, G.layout.NodeData sourceNode, G.layout.NodeData targetNode, List<Point2D> bends) {
    this.sourcePort = sourcePort;
    this.targetPort = targetPort;
    this.sourceNode = sourceNode;
    this.targetNode = targetNode;
    // Copied so that later changes to the caller's list do not reach this layout.
    this.bends = new ArrayList<>(bends);
  }

  /**
   * Returns the held list itself, so a caller that edits it edits this layout.
   */
  public List<Point2D> getBends() {
    return bends;
  }

  static G.layout.PortData sourcePortOf(LayoutSpec spec) {
    return spec.sourcePort;
  }

  static G.layout.PortData targetPortOf(LayoutSpec spec) {
    return spec.targetPort;
  }

  static G.layout.NodeData sourceNodeOf(LayoutSpec spec) {
    return spec.sourceNode;
  }

  static G.layout.NodeData targetNodeOf(LayoutSpec spec) {
    return spec.targetNode;
  }
}
