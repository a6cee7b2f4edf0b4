/*
 * Holds seven penalty weights that are fixed at construction and returned unchanged by their
 * getters. Nothing here checks ranges, so negative or NaN weights pass straight through to the
 * code that reads them.
 */
package layout.routing.penalty;

/** The weight of each penalty; a weight of 0 switches its penalty off. */
class PenaltySettings {
  private final double baseCost;
  private final double distanceCost;
  private final double minimalDistanceCost;
  private final double nodeCrossingCost;
  private final double edgeLabelCrossingCost;
  private final double parallelEdgeCost;
  private final double sharedSegmentCost;

  /**
   * All seven arguments are positional doubles, so swapping two of them still compiles. Their
   * order is base, distance, minimal distance, node crossing, edge label crossing, parallel edge,
   * shared segment.
   */
  PenaltySettings(double baseCost, double distanceCost, double minimalDistanceCost, double nodeCrossingCost,
                  double edgeLabelCrossingCost, double parallelEdgeCost, double sharedSegmentCost) {
    this.baseCost = baseCost;
    this.distanceCost = distanceCost;
    this.minimalDistanceCost = minimalDistanceCost;
    this.nodeCrossingCost = nodeCrossingCost;
    this.edgeLabelCrossingCost = edgeLabelCrossingCost;
    this.parallelEdgeCost = parallelEdgeCost;
    this.sharedSegmentCost = sharedSegmentCost;
  }

  double getBaseCost() {
    return baseCost;
  }

  double getDistanceCost() {
    return distanceCost;
  }

  double getMinimalDistanceCost() {
    return minimalDistanceCost;
  }

  double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  double getEdgeLabelCrossingCost() {
    return edgeLabelCrossingCost;
  }

  double getParallelEdgeCost() {
    return parallelEdgeCost;
  }

  double getSharedSegmentCost() {
    return sharedSegmentCost;
  }
}
