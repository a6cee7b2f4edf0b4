package layout.routing.penalty;

/** A measure of distance to a segment that differs from the plain one, for example on a grid. */
interface DistanceCalculator {
  boolean isApplicable(Interval segment);

  /** The distance from the coordinate to the segment. */
  double distance(double coordinate, Interval segment);

  /** The position on the segment to use for the given one. */
  double adjust(double position, Interval segment);

  /** The part of the range to use, or null when none fits. */
  Range adjustRange(Range range, boolean vertical);
}
