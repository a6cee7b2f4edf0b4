/*
 * Charges routing steps for passing through cells that hold edge labels: each stored label weight
 * times the configured crossing cost. prepareRouting must run first, because it sets the weight
 * and the switch that computeCost and labelCrossingCost test. The start cost is waived in four
 * cases: both cells hold the same labels; the obstacle index ignores those labels; the only label
 * is the one the routed edge starts from; or every label belongs to an edge in the current edge's
 * group.
 */
package layout.routing.penalty;

import diagram.graph.Edge;
import diagram.layout.EdgeLabel;
import diagram.layout.LayoutGraph;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class EdgeLabelCrossingPenalty extends RoutingPenalty {
  private double edgeLabelWeight;
  private boolean hasLabelPenalty;

  protected void prepareRouting(RoutingEnvironment env) {
    super.prepareRouting(env);

    edgeLabelWeight = getEnvironment().getConfiguration().getPenaltySettings().getEdgeLabelCrossingCost();
    hasLabelPenalty = edgeLabelWeight > 0.0d;
  }

  /**
   * Sums the label weights of the step's cell. For example, weights 0.5 and 1.0 with a cost of 4
   * give 6.
   */
  protected double computeCost(PathStep candidate) {
    boolean flag = RoutingPenalty.debugMode;
    if (!hasLabelPenalty) {
      return 0.0d;
    }

    final List labelWeights = (List)candidate.getCell().getData(CellData.LABEL_WEIGHTS);

    if (labelWeights == null || labelWeights.size() == 0) {
      return 0.0d;
    }

    double penalty = 0.0d;
    for (final Double labelWeight : (List<Double>)labelWeights) {
      penalty += labelWeight * edgeLabelWeight;
      if (flag) return penalty;
      if (flag) break;
    }

    return penalty;
  }

  /**
   * A positive label cost is written into every start slot. A zero cost leaves startDistances as
   * the caller filled them.
   */
  void applyPenalties(PathStep candidate, PartitionCell currentEdge, Interval[] segments, Direction[] startStyles, double[] startDistances, double[] startWidthAdjs) {
    final double edgeLabelPenalty = labelCrossingCost(currentEdge, candidate.getCell());

    logStartPenalty("punish edge label crossing", edgeLabelPenalty, false);

    if (edgeLabelPenalty > 0.0d) {
      Arrays.fill(startDistances, edgeLabelPenalty);
    }
  }

  /**
   * Outside nodes, each obstacle counted in the cell adds one weight, but only when the label cost
   * is at least both the base cost and the node crossing cost. For example, 3 obstacles at cost 2
   * give 6.
   */
  protected double computeHeuristic(PathStep node) {
    final RoutingEnvironment pathFinder = getEnvironment();
    final ObstacleIndex graphCache = pathFinder.getObstacleIndex();

    double result = 0.0d;
    if (getEnvironment().isInsideNode(node.getCell()) || !graphCache.hasObstacles(node.getCell())) {
      return result;
    }

    final PenaltySettings penaltyConfig = pathFinder.getConfiguration().getPenaltySettings();
    if (edgeLabelWeight < penaltyConfig.getBaseCost() || edgeLabelWeight < penaltyConfig.getNodeCrossingCost()) {
      return result;
    }

    final int edgeLabelCount = graphCache.countObstacles(node.getCell());
    result = edgeLabelWeight * edgeLabelCount;

    if (result > 0.0d) {
      logPenalty("HEUR edge label crossing penalty", result, true);
    }

    return result;
  }

  private double labelCrossingCost(PartitionCell currentEdge, PartitionCell otherEdge) {
    boolean flag = RoutingPenalty.debugMode;
    if (!hasLabelPenalty) {
      return 0.0d;
    }

    final List edgeLabels = (List)currentEdge.getData(CellData.LABEL_WEIGHTS);
    if (edgeLabels == null) {
      return 0.0;
    }
    if (edgeLabels.size() == 0) {
      return 0.0;
    }

    final List edgeList = (List)currentEdge.getData(CellData.LABELS);
    final List otherEdgeList = (List)otherEdge.getData(CellData.LABELS);
    if (edgeList != null && otherEdgeList != null && sharesAllElements(edgeList, otherEdgeList)) {
      return 0.0d;
    }

    if (getEnvironment().getObstacleIndex().isIgnored(edgeList)) {
      return 0.0d;
    }

    // Leaving the label an edge starts from is free: the source endpoint's owner is a LabelAnchor
    // for that single label.
    final Endpoint activeStep = getEnvironment().getEdgeInfo().getSource();
    if (edgeList != null && edgeList.size() == 1 && activeStep.getOwner() instanceof LabelAnchor) {
      final LabelAnchor curve = (LabelAnchor)activeStep.getOwner();
      if (edgeList.get(0) == curve.getLabel()) {
        return 0.0d;
      }
    }

    if (crossesNodeLabel(edgeList)) {
      return 0.0d;
    }

    double penalty = 0.0d;
    for (final Double edgeLabel : (List<Double>)edgeLabels) {
      penalty += edgeLabel * edgeLabelWeight;
      if (flag) return penalty;
      if (flag) break;
    }

    return penalty;
  }

  private boolean crossesNodeLabel(final List edgeList) {
    boolean flag = RoutingPenalty.debugMode;
    final EdgeGrouping curve = getRouter().getEdgeGrouping();

    final LayoutGraph graph = getRouter().getGraph();
    final Edge currentKey = getEnvironment().getCurrentEdge();
    final Object path = curve.getGroupId(currentKey);
    if (path == null) {
      return false;
    }
    // A group id equal to the edge itself is treated as no shared group.
    if (path == currentKey) {
      return false;
    }

    // true only if every label belongs to an edge of the same group
    currentLoop: for (Object edge : edgeList) {
      boolean isLabel = edge instanceof EdgeLabel;
      while (isLabel) {
        if (curve.getGroupId(graph.getEdge((EdgeLabel)edge)) == path) {
          continue currentLoop;
        }
        isLabel = false;
        if (!flag) return isLabel;
      }
      return false;
    }

    return true;
  }

  /**
   * Requires equal sizes and then checks only that each distinct element of first is in second.
   * Duplicates are not counted, so [a,a,b] and [a,b,b] match.
   */
  private static boolean sharesAllElements(final List first, final List second) {
    boolean flag = RoutingPenalty.debugMode;
    if (first.size() != second.size()) {
      return false;
    }

    final Set firstSet = new HashSet(first);
    final Set secondSet = new HashSet(second);
    for (Object obj : firstSet) {
      boolean contained = secondSet.contains(obj);
      while (!contained) {
        contained = false;
        if (!flag) return contained;
      }
    }

    return true;
  }
}
