package app.layout.edge;

import java.awt.geom.Rectangle2D;

/** The area an edge end must attach in; an edge end without one attaches anywhere on its node. */
class PortConstraint {
  private final Rectangle2D area;

  PortConstraint(Rectangle2D area) {
    this.area = area;
  }

  boolean contains(double x, double y) {
    return area.contains(x, y);
  }

  static PortConstraint getSourceConstraint(EdgeShape shape) {
    return shape.sourceConstraint;
  }

  static PortConstraint getTargetConstraint(EdgeShape shape) {
    return shape.targetConstraint;
  }

  static void setSourceConstraint(PortConstraint constraint, EdgeShape shape) {
    shape.sourceConstraint = constraint;
  }

  static void setTargetConstraint(PortConstraint constraint, EdgeShape shape) {
    shape.targetConstraint = constraint;
  }
}
