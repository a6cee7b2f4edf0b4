/*
 * Scores routing steps by how far they are from where the route has to end, and gives the path
 * search a distance estimate for that same target. initSession takes the distance calculator and a
 * fresh sample list. prepareRouting then reads the distance weight and fills that list with the
 * target intervals. applyPenalties stores an extra distance in pendingDistance before it hands on
 * to the base class, and computeStepPenalty adds that field to the distance from the step's own
 * interval to the segment. reset drops the calculator and the samples.
 */
package layout.routing.penalty;

import diagram.geom.Point;
import diagram.layout.PortCandidate;
import java.util.ArrayList;
import java.util.List;

class DistancePenalty extends RoutingPenalty {
  /**
   * Target intervals that computeHeuristic measures against. collectSegments refills them on each
   * prepareRouting, and they are null after reset.
   */
  private ArrayList distanceSamples;
  private DistanceCalculator distanceCalc;
  private double distanceWeight;
  /**
   * Extra distance that applyPenalties sets for the current step and each computeStepPenalty call
   * adds on.
   */
  private double pendingDistance;

  protected void reset() {
    super.reset();

    distanceSamples = null;
    distanceCalc = null;
  }

  protected void initSession(RoutingSession targetSegment) {
    super.initSession(targetSegment);

    distanceCalc = targetSegment.getSettings().getDistanceCalculator();
    distanceSamples = new ArrayList();
  }

  protected void prepareRouting(RoutingEnvironment env) {
    super.prepareRouting(env);

    distanceWeight = env.getConfiguration().getPenaltySettings().getDistanceCost();
    collectSegments(env, distanceSamples);
  }

  /**
   * Fills distances with the intervals a route may end on. A fixed port candidate gives a single
   * point on the cell side its direction maps to. Any other candidate gives that whole side. When
   * no candidates exist, or nothing was added, the four sides of the target cell are used.
   */
  static void collectSegments(final RoutingEnvironment env, final ArrayList distances) {
    boolean flag = RoutingPenalty.debugMode;
    final RoutingConfiguration options = env.getConfiguration();
    final double threshold = options.getMinimalDistance();
    // Sides are shrunk only when both the minimal-distance cost and the minimal distance are
    // positive.
    final boolean activeGrowth = options.getPenaltySettings().getMinimalDistanceCost() > 0.0d && threshold > 0.0d;
    final PartitionCell edge = env.getTargetCell();
    final EdgeInfo heuristicsConfig = env.getEdgeInfo();

    distances.clear();

    final PortCandidateSet heuristics = heuristicsConfig.getPortCandidates();
    final List targetEdgeKeys = heuristics == null ? null : heuristics.getTargetCandidates(false);
    boolean useSides;
    candidates: {
      if (targetEdgeKeys != null && !targetEdgeKeys.isEmpty()) {
        for (PortCandidate targetEdgeKey : (List<PortCandidate>)targetEdgeKeys) {
          final int targetEdgeFlags = targetEdgeKey.getDirectionMask();
          if (flag) {
            useSides = targetEdgeFlags != 0;
            break candidates;
          }
          // a candidate open to every side falls back to the cell sides
          if (targetEdgeFlags == 0xFF) {
            // Samples already collected are dropped and the loop ends, so useSides below comes out
            // true.
            distances.clear();
            if (!flag) break;
          }
          final Interval baseSegment = edge.getSide(mapFlagToType(targetEdgeKey));
          if (targetEdgeKey.isFixed()) {
            final Point preferredPoint = heuristics.getLocation(targetEdgeKey, false);
            // A horizontal side varies in x, so the candidate's x becomes the point; a vertical
            // side uses its y. The point keeps the side's own fixed coordinate.
            final double y = baseSegment.isHorizontal() ? preferredPoint.getX() : preferredPoint.getY();
            distances.add(new Interval(y, y, baseSegment.getCoordinate(), baseSegment.isHorizontal()));
            // With the point recorded, the whole-side interval below is skipped for this
            // candidate.
            if (!flag) continue;
          }
          distances.add(extendSegment(baseSegment, activeGrowth, threshold));
          if (flag) break;
        }
      }
      useSides = distances.isEmpty();
    }

    if (useSides) {
      final Interval inSegment = edge.getSide(Side.TOP);
      final Interval lineSegment = edge.getSide(Side.BOTTOM);
      final Interval leftSegment = edge.getSide(Side.LEFT);
      final Interval rightSegment = edge.getSide(Side.RIGHT);

      distances.add(extendSegment(inSegment, activeGrowth, threshold));
      distances.add(extendSegment(lineSegment, activeGrowth, threshold));
      distances.add(extendSegment(rightSegment, activeGrowth, threshold));
      distances.add(extendSegment(leftSegment, activeGrowth, threshold));
    }
  }

  /**
   * Tests direction bits in a fixed order and returns the side for the first bit that is set, so a
   * candidate with several bits maps to one side only. For example, bits 1 and 4 together give
   * TOP. Bits 2 and 16 give BOTTOM, 32 gives TOP, 64 gives RIGHT and 128 gives LEFT; with no bit
   * set the result is null.
   */
  private static Side mapFlagToType(final PortCandidate key) {
    if (key.hasDirection(1)) {
      return Side.TOP;
    }
    if (key.hasDirection(4)) {
      return Side.RIGHT;
    }
    if (key.hasDirection(8)) {
      return Side.LEFT;
    }
    if (key.hasDirection(2)) {
      return Side.BOTTOM;
    }
    if (key.hasDirection(16)) {
      return Side.BOTTOM;
    }
    if (key.hasDirection(32)) {
      return Side.TOP;
    }
    if (key.hasDirection(64)) {
      return Side.RIGHT;
    }
    if (key.hasDirection(128)) {
      return Side.LEFT;
    }
    return null;
  }

  /**
   * Pulls both ends in by threshold, so 0..100 with threshold 10 becomes 10..90. A segment no
   * longer than twice the threshold, such as 0..20 here, is kept whole, so its ends never cross.
   */
  private static Interval extendSegment(final Interval segment, final boolean activeGrowth, final double threshold) {
    Interval result;
    if (!activeGrowth || segment.getLength() <= 2 * threshold) {
      result = segment;
    } else {
      result = new Interval(segment.getMin() + threshold, segment.getMax() - threshold, segment.getCoordinate(), segment.isHorizontal());
    }
    return result;
  }

  /**
   * A step with no entry gets no distance penalty, and the base class is not called for it.
   * Otherwise pendingDistance is cleared first, so the value from an earlier step never leaks into
   * this step's computeStepPenalty calls.
   */
  void applyPenalties(PathStep currentState, PartitionCell currentEdge, Interval[] segments, Direction[] offsets, double[] weights, double[] possibleSweet) {
    if (currentState.getEntry() == null) {
      logStartPenalty("distance penalty", 0.0, false);
      return;
    }

    pendingDistance = 0.0;

    // the distance to the side of the step's cell counts twice
    if (distanceCalc != null && offsets[0].getCode() == 3) {
      // The side taken follows the first segment's orientation: TOP when it is horizontal, LEFT
      // when it is vertical.
      final Interval baseSegment = getTargetSide(currentState.getCell(), segments[0].isHorizontal());
      if (distanceCalc.isApplicable(baseSegment)) {
        pendingDistance += 2 * distanceCalc.distance(segments[0].getCoordinate(), baseSegment);
      }
    }

    super.applyPenalties(currentState, currentEdge, segments, offsets, weights, possibleSweet);
  }

  /**
   * Adds to pendingDistance the gap between the step's own interval and the part of segment
   * nearest to it. The sum is divided by the environment's length unit and multiplied by the
   * weight. For example, distance 40, unit 10 and weight 2 give 8.
   */
  protected double computeStepPenalty(PathStep currentState, PartitionCell currentEdge, Interval segment, Direction offset, double remaining) {
    double distance = pendingDistance;
    final Interval ownSegment = findOwnSegment(currentState);

    if (ownSegment != null) { // we have own bounds
      distance += ownSegment.distanceTo(segmentDistance(segment, ownSegment));
    }

    double penalty = distance / getEnvironment().getLengthUnit() * distanceWeight;

    logPenalty("distance penalty", penalty, false);

    return penalty;
  }

  /**
   * Projects ownSegment onto startSegment: parallel intervals go through pairDistance and crossing
   * ones through pointDistance. In both cases the result lies on startSegment's line with its
   * orientation.
   */
  private Interval segmentDistance(Interval startSegment, Interval ownSegment) {
    return startSegment.isHorizontal() == ownSegment.isHorizontal() ?
           pairDistance(ownSegment, startSegment) :
           pointDistance(ownSegment, startSegment);
  }

  /**
   * Returns the cached own interval if there is one. Otherwise it projects this step's interval
   * toward the predecessor's own interval and caches that result. The first step of a path has no
   * predecessor, so it falls back to its plain interval, which is not cached. The recursion stops
   * at the first earlier step that already has a cached value.
   */
  private Interval findOwnSegment(PathStep currentState) {
    Interval ownSegment = currentState.getOwnInterval();
    if (ownSegment == null) {
      ownSegment = findPreviousSegment(currentState);
      if (ownSegment != null) {
        currentState.setOwnInterval(ownSegment);
      } else {
        ownSegment = currentState.getInterval();
      }
    }
    return ownSegment;
  }

  private Interval findPreviousSegment(PathStep currentState) {
    final PathStep current = currentState.getPrevious();
    final Interval currentOwn = current == null ? null : findOwnSegment(current);
    return currentOwn != null ? segmentDistance(currentState.getInterval(), currentOwn) : null;
  }

  /**
   * Estimates the remaining cost as the smallest distance from the node's own interval to any
   * target sample, scaled the same way as computeStepPenalty. With no samples the estimate is
   * zero.
   */
  protected double computeHeuristic(PathStep node) {
    boolean flag = RoutingPenalty.debugMode;
    double distance = 0;

    if (!distanceSamples.isEmpty()) {
      distance = Double.MAX_VALUE;
      final Interval ownSegment = findOwnSegment(node);

      for (final Object o : distanceSamples) {
        final Interval distanceSample = (Interval)o;
        final double otherDistance = ownSegment.distanceTo(distanceSample);
        distance = otherDistance < distance ? otherDistance : distance;
        if (flag) break;
      }
    }

    double penalty = distance / getEnvironment().getLengthUnit() * distanceWeight;

    logPenalty("HEUR distance penalty", distance / getEnvironment().getLengthUnit(), true);

    return penalty;
  }

  /**
   * Finds the part of a parallel targetSegment nearest baseSegment. A zero-length base is clamped
   * into the target range. Ranges that do not overlap take the base end facing the target,
   * clamped, so base 0..10 against target 20..30 clamps 10 to 20. Overlapping ranges give their
   * overlap, which the calculator may narrow or shift.
   */
  private Interval pairDistance(Interval baseSegment, Interval targetSegment) {
    double y = targetSegment.getCoordinate();
    boolean orientation = targetSegment.isHorizontal();
    Interval result;
    if (baseSegment.getLength() == 0) {
      double x = targetSegment.getRange().clamp(baseSegment.getMin());
      if (distanceCalc != null && distanceCalc.isApplicable(targetSegment)) {
        x = distanceCalc.adjust(x, targetSegment);
      }
      result = new Interval(x, x, y, orientation);
    } else {
      Range baseRange = null;
      Range baseSegmentRange = Range.intersection(baseSegment.getRange(), targetSegment.getRange());
      if (baseSegmentRange == null) { // no overlap
        double faraway = baseSegment.getMin() > targetSegment.getMax() ? baseSegment.getMin() : baseSegment.getMax();
        double x = targetSegment.getRange().clamp(faraway);
        if (distanceCalc != null && distanceCalc.isApplicable(targetSegment)) {
          x = distanceCalc.adjust(x, targetSegment);
        }
        result = new Interval(x, x, y, orientation);
      } else if (distanceCalc == null) { // no distance calculator
        result = new Interval(baseSegmentRange, y, orientation);
      } else if ((baseRange = distanceCalc.adjustRange(baseSegmentRange, !orientation)) != null) {
        result = new Interval(baseRange, y, orientation);
      } else if (distanceCalc.isApplicable(targetSegment)) {
        double x = distanceCalc.adjust(baseSegment.getMin(), targetSegment);
        result = new Interval(x, x, y, orientation);
      } else {
        result = new Interval(baseSegmentRange, y, orientation);
      }
    }

    return result;
  }

  /**
   * For crossing intervals, the base's fixed coordinate is clamped into the target range, giving
   * one point. For example, a vertical base at x=15 against a horizontal target spanning 20..30
   * gives x=20.
   */
  private Interval pointDistance(Interval baseSegment, Interval targetSegment) {
    double x = targetSegment.getRange().clamp(baseSegment.getCoordinate());
    if (distanceCalc != null && distanceCalc.isApplicable(targetSegment)) {
      x = distanceCalc.adjust(x, targetSegment);
    }
    return new Interval(x, x, targetSegment.getCoordinate(), targetSegment.isHorizontal());
  }

  private Interval getTargetSide(final PartitionCell targetEdge, final boolean front) {
    return targetEdge.getSide(front ? Side.TOP : Side.LEFT);
  }
}
