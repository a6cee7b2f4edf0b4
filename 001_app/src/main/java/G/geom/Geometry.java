package G.geom;

/** Plane geometry helpers. */
public final class Geometry {
  private Geometry() {
  }

  /**
   * The point of the segment (x1,y1)-(x2,y2) nearest to (x,y). A segment of length 0 gives its
   * start.
   */
  public static PointD projectOnSegment(double x, double y, double x1, double y1, double x2, double y2) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    double lengthSq = dx * dx + dy * dy;
    if (lengthSq == 0.0) {
      return new PointD(x1, y1);
    }
    double t = ((x - x1) * dx + (y - y1) * dy) / lengthSq;
    t = Math.max(0.0, Math.min(1.0, t));
    return new PointD(x1 + t * dx, y1 + t * dy);
  }
}
