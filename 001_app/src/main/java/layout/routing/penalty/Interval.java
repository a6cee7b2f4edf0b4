package layout.routing.penalty;

/**
 * An axis-parallel segment: a range of x at height coordinate when horizontal, or a range of y at
 * x = coordinate when vertical.
 */
final class Interval {
  private final Range range;
  private final double coordinate;
  private final boolean horizontal;

  Interval(double min, double max, double coordinate, boolean horizontal) {
    this(new Range(min, max), coordinate, horizontal);
  }

  Interval(Range range, double coordinate, boolean horizontal) {
    this.range = range;
    this.coordinate = coordinate;
    this.horizontal = horizontal;
  }

  boolean isHorizontal() {
    return horizontal;
  }

  double getCoordinate() {
    return coordinate;
  }

  Range getRange() {
    return range;
  }

  double getMin() {
    return range.getMin();
  }

  double getMax() {
    return range.getMax();
  }

  double getLength() {
    return range.getLength();
  }

  /** The length of the shortest line between the two segments; 0 when they meet. */
  double distanceTo(Interval other) {
    double along;
    double across;
    if (horizontal == other.horizontal) {
      along = gap(range, other.range);
      across = Math.abs(coordinate - other.coordinate);
    } else {
      along = gap(range, new Range(other.coordinate, other.coordinate));
      across = gap(other.range, new Range(coordinate, coordinate));
    }
    return Math.sqrt(along * along + across * across);
  }

  private static double gap(Range a, Range b) {
    return Math.max(0.0, Math.max(b.getMin() - a.getMax(), a.getMin() - b.getMax()));
  }
}
