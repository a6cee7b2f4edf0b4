package app.geom;

import java.awt.Rectangle;

/** Rectangle helpers. */
public final class Geometry {
  private Geometry() {
  }

  /**
   * Stores in dest the smallest rectangle holding a and b; dest may be a or b. A rectangle of
   * negative width or height is empty and adds nothing.
   */
  public static void union(Rectangle a, Rectangle b, Rectangle dest) {
    boolean aEmpty = a.width < 0 || a.height < 0;
    boolean bEmpty = b.width < 0 || b.height < 0;
    if (aEmpty || bEmpty) {
      dest.setBounds(aEmpty ? b : a);
      return;
    }
    int x1 = Math.min(a.x, b.x);
    int y1 = Math.min(a.y, b.y);
    int x2 = Math.max(a.x + a.width, b.x + b.width);
    int y2 = Math.max(a.y + a.height, b.y + b.height);
    dest.setBounds(x1, y1, x2 - x1, y2 - y1);
  }
}
