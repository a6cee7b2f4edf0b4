package layout.routing.penalty;

import diagram.geom.Rect;

import java.util.HashMap;
import java.util.Map;

/** A rectangle of the router's partition of the plane, with the data the router keeps on it. */
class PartitionCell {
  private final Rect bounds;
  private final Map<Object, Object> data = new HashMap<>();

  PartitionCell(Rect bounds) {
    this.bounds = bounds;
  }

  Rect getBounds() {
    return bounds;
  }

  /** Top and bottom sides are horizontal intervals at their y, left and right vertical ones at their x. */
  Interval getSide(Side side) {
    double x = bounds.getX();
    double y = bounds.getY();
    double maxX = x + bounds.getWidth();
    double maxY = y + bounds.getHeight();
    switch (side) {
      case TOP:
        return new Interval(x, maxX, y, true);
      case BOTTOM:
        return new Interval(x, maxX, maxY, true);
      case LEFT:
        return new Interval(y, maxY, x, false);
      default:
        return new Interval(y, maxY, maxX, false);
    }
  }

  void setData(Object key, Object value) {
    data.put(key, value);
  }

  Object getData(Object key) {
    return data.get(key);
  }
}
