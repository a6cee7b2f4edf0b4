package app.layout;

/** A snapshot of an edge's drawing; later changes to the edge do not reach it. */
public class EdgeLayoutCopy extends EdgeLayoutData {
  public EdgeLayoutCopy(EdgeLayoutData layout) {
    this.sourcePoint = layout.sourcePoint();
    this.targetPoint = layout.targetPoint();
    for (int i = 0; i < layout.pointCount(); i++) {
      this.points.add(layout.point(i));
    }
  }
}
