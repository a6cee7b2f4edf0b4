package diagram.geom;

/** A straight line segment between two points. */
public final class LineSegment {
  private final Point first;
  private final Point second;

  public LineSegment(Point first, Point second) {
    this.first = first;
    this.second = second;
  }

  public boolean isHorizontal() {
    return first.getY() == second.getY();
  }

  /**
   * The point where the two segments cross, or null when they do not meet or are parallel.
   */
  public static Point intersection(LineSegment a, LineSegment b) {
    double x1 = a.first.getX(), y1 = a.first.getY();
    double dx1 = a.second.getX() - x1, dy1 = a.second.getY() - y1;
    double x2 = b.first.getX(), y2 = b.first.getY();
    double dx2 = b.second.getX() - x2, dy2 = b.second.getY() - y2;
    double det = dx1 * dy2 - dy1 * dx2;
    if (det == 0.0) {
      return null;
    }
    double s = ((x2 - x1) * dy2 - (y2 - y1) * dx2) / det;
    double t = ((x2 - x1) * dy1 - (y2 - y1) * dx1) / det;
    if (s < 0.0 || s > 1.0 || t < 0.0 || t > 1.0) {
      return null;
    }
    return new Point(x1 + s * dx1, y1 + s * dy1);
  }
}
