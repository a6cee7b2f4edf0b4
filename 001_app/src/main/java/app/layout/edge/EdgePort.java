package app.layout.edge;

import app.geom.PointD;

/**
 * Where an edge end attaches: an offset from the centre of the end node. A port may belong to a
 * node view; it is then that node's port, and edges bound to it attach there.
 */
class EdgePort {
  private final double offsetX;
  private final double offsetY;
  private final NodeView owner;

  EdgePort(double offsetX, double offsetY) {
    this(null, offsetX, offsetY);
  }

  EdgePort(NodeView owner, double offsetX, double offsetY) {
    this.owner = owner;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  double getOffsetX() {
    return offsetX;
  }

  double getOffsetY() {
    return offsetY;
  }

  double getX(NodeShape node) {
    return node.getCenterX() + offsetX;
  }

  double getY(NodeShape node) {
    return node.getCenterY() + offsetY;
  }

  static EdgePort sourcePortOf(EdgeView view) {
    return view.sourcePort;
  }

  static EdgePort targetPortOf(EdgeView view) {
    return view.targetPort;
  }

  static boolean belongsTo(EdgePort port, NodeView view) {
    return port.owner == view;
  }

  /** Binds the edge's source end to the port (null unbinds it) and moves the end there. */
  static void applyAsSource(EdgePort port, EdgeView view) {
    view.sourcePort = port;
    if (port != null) {
      view.setSourcePoint(new PointD(port.offsetX, port.offsetY));
    }
  }

  /** Binds the edge's target end to the port (null unbinds it) and moves the end there. */
  static void applyAsTarget(EdgePort port, EdgeView view) {
    view.targetPort = port;
    if (port != null) {
      view.setTargetPoint(new PointD(port.offsetX, port.offsetY));
    }
  }
}
