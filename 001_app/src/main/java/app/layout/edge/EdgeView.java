package app.layout.edge;

import app.geom.PointD;

/**
 * The drawing of an edge of a {@link ViewGraph}: end points relative to the end nodes' centres,
 * absolute bend points, the node ports its ends are bound to, and the side each routed end leaves
 * its node by.
 */
public class EdgeView extends app.layout.EdgeLayoutData {
  final app.graph.GraphEdge edge;
  EdgePort sourcePort;
  EdgePort targetPort;
  byte sourceSide;
  byte targetSide;

  EdgeView(app.graph.GraphEdge edge) {
    this.edge = edge;
  }

  public void clearPoints() {
    points.clear();
  }

  public void addPoint(double x, double y) {
    points.add(new PointD(x, y));
  }

  public void setSourcePoint(PointD point) {
    this.sourcePoint = point;
  }

  public void setTargetPoint(PointD point) {
    this.targetPoint = point;
  }
}
