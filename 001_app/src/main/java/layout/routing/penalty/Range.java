package layout.routing.penalty;

/** A closed range of coordinates, min to max. */
final class Range {
  private final double min;
  private final double max;

  Range(double min, double max) {
    this.min = min;
    this.max = max;
  }

  double getMin() {
    return min;
  }

  double getMax() {
    return max;
  }

  double getLength() {
    return max - min;
  }

  /** The value moved into the range. */
  double clamp(double value) {
    return Math.max(min, Math.min(max, value));
  }

  /** The common part of both ranges, or null when they do not meet. */
  static Range intersection(Range a, Range b) {
    double min = Math.max(a.min, b.min);
    double max = Math.min(a.max, b.max);
    return min <= max ? new Range(min, max) : null;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Range)) {
      return false;
    }
    Range other = (Range)o;
    return Double.compare(min, other.min) == 0 && Double.compare(max, other.max) == 0;
  }

  public int hashCode() {
    return 31 * Double.hashCode(min) + Double.hashCode(max);
  }
}
