/*
 * Holds an immutable point of double coordinates; two points are equal when both coordinates
 * compare equal with ==, and the hash combines both coordinates' hashes.
 */
package app.geom;

/** An immutable point with double coordinates. */
public final class PointD {
  private final double x;
  private final double y;

  public PointD(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public boolean equals(Object o) {
    return o instanceof PointD && ((PointD) o).x == x && ((PointD) o).y == y;
  }

  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
