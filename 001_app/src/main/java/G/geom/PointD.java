/*
 * Holds a pair of double coordinates fixed at construction and formats them as "(x, y)" for
 * display.
 */
package G.geom;

/** An immutable point with double coordinates. */
public final class PointD {
  private final double x;
  private final double y;

  public PointD(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
