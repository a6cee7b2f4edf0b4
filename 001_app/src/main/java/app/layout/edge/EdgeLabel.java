package app.layout.edge;

/**
 * A label of an edge shape, centred on the edge path. Its position is the fraction of the path
 * length at which it sits (0 at the source end, 1 at the target end).
 */
class EdgeLabel {
  private final EdgeShape owner;
  private final double width;
  private final double height;
  private double position;

  EdgeLabel(EdgeShape owner, double position, double width, double height) {
    this.owner = owner;
    this.position = position;
    this.width = width;
    this.height = height;
  }

  EdgeShape getOwner() {
    return owner;
  }

  void setPosition(double position) {
    this.position = position;
  }

  /** The label's box where it is now; its anchor is the upper left corner. */
  G.geom.LabelBox getBox() {
    double[] p = owner.pointAt(position);
    return new G.geom.LabelBox(new G.geom.PointD(p[0] - width / 2.0, p[1] - height / 2.0), width, height);
  }

  /** The position on this label's edge that comes nearest to the given box. */
  double findPosition(G.geom.LabelBox box) {
    return owner.positionOf(box.getAnchor().getX() + box.getWidth() / 2.0, box.getAnchor().getY() + box.getHeight() / 2.0);
  }

  EdgeLabel copyFor(EdgeShape newOwner) {
    return new EdgeLabel(newOwner, position, width, height);
  }
}
