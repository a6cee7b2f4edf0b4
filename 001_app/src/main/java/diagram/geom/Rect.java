package diagram.geom;

/** An immutable axis-parallel rectangle given by its upper left corner and its size. */
public final class Rect {
  private final double x;
  private final double y;
  private final double width;
  private final double height;

  public Rect(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** The length of the shortest line between the two rectangles; 0 when they touch or overlap. */
  public double distanceTo(Rect other) {
    double dx = Math.max(0.0, Math.max(other.x - (x + width), x - (other.x + other.width)));
    double dy = Math.max(0.0, Math.max(other.y - (y + height), y - (other.y + other.height)));
    return Math.sqrt(dx * dx + dy * dy);
  }

  /** Points on the border count as inside. */
  public boolean contains(Point p) {
    return p.getX() >= x && p.getX() <= x + width && p.getY() >= y && p.getY() <= y + height;
  }

  /** True when the two rectangles share an area of positive size. */
  public boolean intersects(Rect other) {
    return other.x < x + width && x < other.x + other.width && other.y < y + height && y < other.y + other.height;
  }

  public String toString() {
    return "[" + x + ", " + y + ", " + width + " x " + height + "]";
  }
}
