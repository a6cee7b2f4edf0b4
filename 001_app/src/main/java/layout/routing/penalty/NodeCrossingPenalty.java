/*
 * Charges a routing step the node crossing cost when moving from one cell to another enters or
 * leaves a node listed in only one of the two cells, with exceptions around the edge's source and
 * target. Each cell stores its node list under CellData.NODES. initSession supplies the group
 * hierarchy used to skip group nodes. prepareRouting sets the weight and, when that weight is
 * positive, the target cell bounds that isInBounds reads.
 */
package layout.routing.penalty;

import diagram.geom.Rect;
import diagram.graph.Node;
import diagram.layout.PortCandidate;
import diagram.layout.grouping.GroupHierarchy;
import java.util.Arrays;
import java.util.List;

class NodeCrossingPenalty extends RoutingPenalty {
  /**
   * Widens node bounds in overlapsBox, so a node that only touches the target cell still counts as
   * overlapping it. Width and height each grow by 0.000002.
   */
  private static final double EPSILON = 0.000001;

  private double penaltyWeight;
  private Rect nodeBounds;
  private GroupHierarchy nodeCache;
  private boolean hasPenalty;

  protected void reset() {
    super.reset();

    nodeBounds = null;
    nodeCache = null;
  }

  protected void initSession(RoutingSession targetSegment) {
    super.initSession(targetSegment);

    nodeCache = targetSegment.getGroupHierarchy();
  }

  protected void prepareRouting(RoutingEnvironment env) {
    super.prepareRouting(env);

    penaltyWeight = env.getConfiguration().getPenaltySettings().getNodeCrossingCost();
    hasPenalty = penaltyWeight > 0.0d;

    if (hasPenalty) {
      nodeBounds = env.getTargetCell().getBounds();
    }
  }

  /**
   * Compares the previous step's cell with this step's cell. The first step of a path has no
   * predecessor and costs nothing.
   */
  protected double computeCost(PathStep node) {
    if (!hasPenalty) {
      return 0.0d;
    }

    double penalty = 0;
    if (node.getPrevious() != null) {
      final PartitionCell currentKey = node.getCell();
      final List startNodes = getNodeList(node.getPrevious().getCell());
      final List endNodes = getNodeList(currentKey);

      if (crossesNodeTo(node.getPrevious(), startNodes, endNodes)) {
        penalty += penaltyWeight;
      }
    }

    return penalty;
  }

  /**
   * Compares the step's cell with the next cell, currentEdge. A crossing fills every start slot
   * with the weight.
   */
  void applyPenalties(PathStep currentState, PartitionCell currentEdge, final Interval[] segments, Direction[] startStyles, double[] startDistances, double[] startWidthAdjs) {
    if (!hasPenalty) {
      logStartPenalty("punish node crossing", 0.0, false);
      return;
    }

    double penalty = 0;
    if (crossesNode(currentState, currentEdge)) {
      penalty = penaltyWeight;
    }

    if (penalty > 0.0) {
      Arrays.fill(startDistances, penalty);
    }

    logStartPenalty("punish node crossing", penalty, false);
  }

  /**
   * Outside nodes, each obstacle counted adds one weight, but only when the node cost is at least
   * both the base cost and the edge label cost.
   */
  protected double computeHeuristic(PathStep node) {
    final RoutingEnvironment pathFinder = getEnvironment();
    final ObstacleIndex graphCache = pathFinder.getObstacleIndex();

    double result = 0.0d;
    if (pathFinder.isInsideNode(node.getCell()) || !graphCache.hasObstacles(node.getCell())) {
      return result;
    }

    final PenaltySettings penaltyConfig = pathFinder.getConfiguration().getPenaltySettings();
    if (penaltyWeight < penaltyConfig.getBaseCost() || penaltyWeight < penaltyConfig.getEdgeLabelCrossingCost()) {
      return result;
    }

    final int edgeCount = graphCache.countObstacles(node.getCell());
    result = penaltyWeight * edgeCount;

    if (result > 0.0d) {
      logPenalty("HEUR node crossing penalty", result, true);
    }

    return result;
  }

  private boolean crossesNode(PathStep currentState, PartitionCell currentEdge) {
    return crossesNodeTo(currentState, getNodeList(currentState.getCell()), getNodeList(currentEdge));
  }

  /**
   * A node found in endNodes but not startNodes is being entered. It counts unless the step
   * reaches the target and the node is either the source owner or contains a source candidate
   * location. Failing that, a node being left counts only when the step reaches the target, the
   * node touches the target bounds or holds a source candidate, and isOutsideGraph holds.
   */
  private boolean crossesNodeTo(PathStep currentState, List startNodes, List endNodes) {
    boolean crossesNode = false;
    // Cells whose nodes the obstacle index ignores never count as crossed.
    if (getEnvironment().getObstacleIndex().isIgnored(endNodes)) {
      return crossesNode;
    }

    final Node fromNode = findFirstCrossedNode(startNodes, endNodes);

    if (fromNode != null && (!currentState.reachesTarget() || (!fromNode.equals(getEnvironment().getEdgeInfo().getSource().getOwner())) && !isNodeOverlapping(fromNode))) {
      crossesNode = true;
    } else {
      final Node toNode = findLastCrossedNode(startNodes, endNodes);

      if (toNode != null) {
        final boolean targetNodeInBounds = currentState.reachesTarget() && (isInBounds(toNode) || isNodeOverlapping(toNode));
        if (targetNodeInBounds) {
          crossesNode = isOutsideGraph(currentState);
        }
      }
    }

    return crossesNode;
  }

  /**
   * Walks back from this step to the start of the path. It returns true only when at least one
   * cell on the way is not outside nodes and at least one is not inside a node. A path whose cells
   * all lie outside nodes gives false.
   */
  private boolean isOutsideGraph(PathStep currentState) {
    boolean flag = RoutingPenalty.debugMode;
    boolean fromOutside = true;
    boolean fromInside = true;

    PathStep current = currentState;
    boolean result;
    // walks back while any of both conditions still holds for all steps so far
    while (true) {
      currentBlock: {
        if (!fromOutside) {
          result = fromInside;
          if (flag) break;
          if (!result) break currentBlock;
        }
        if (current != null) {
          fromOutside &= getEnvironment().isOutsideNodes(current.getCell());
          fromInside &= getEnvironment().isInsideNode(current.getCell());
          current = current.getPrevious();
          if (!flag) continue;
        }
      }
      result = fromOutside;
      break;
    }
    return !result && !fromInside;
  }

  private boolean isInBounds(Node toNode) {
    return overlapsBox(nodeBounds, toNode);
  }

  /**
   * True when any source port candidate location lies inside the node's bounds. An empty candidate
   * list gives false.
   */
  private boolean isNodeOverlapping(Node node) {
    boolean flag = RoutingPenalty.debugMode;
    final EdgeInfo heuristicsConfig = getEnvironment().getEdgeInfo();
    final PortCandidateSet heuristics = heuristicsConfig.getPortCandidates();
    final List edgeKeys = heuristics.getSourceCandidates(false);

    boolean hasCandidates = !edgeKeys.isEmpty();
    if (hasCandidates) {
      final Rect nodeBox = getRouter().getGraph().getBounds(node);

      for (PortCandidate edgeKey : (List<PortCandidate>)edgeKeys) {
        boolean contained = nodeBox.contains(heuristics.getLocation(edgeKey, false));
        while (contained) {
          contained = true;
          if (!flag) return contained;
        }
      }
    }

    return false;
  }

  private boolean overlapsBox(Rect box, Node node) {
    final Rect roughNodeBox = getRouter().getGraph().getBounds(node);
    final Rect nodeBox = new Rect(roughNodeBox.getX() - EPSILON,
                                  roughNodeBox.getY() - EPSILON,
                                  roughNodeBox.getWidth() + (EPSILON * 2),
                                  roughNodeBox.getHeight() + (EPSILON * 2));

    return nodeBox.intersects(box);
  }

  /**
   * Returns the first non-group node of endNodes that is missing from startNodes. A node in both
   * lists is returned only when it is not the target owner and the target owner is also in
   * startNodes.
   */
  private Node findFirstCrossedNode(List startNodes, List endNodes) {
    boolean flag = RoutingPenalty.debugMode;
    for (final Object node : endNodes) {
      Node endNode = (Node)node;
      while (true) {
        if (nodeCache.isGroupNode(endNode)) {
          break;
        }

        if (!startNodes.contains(endNode)) {
          return endNode;
        }

        // a node shared with the start cell counts only while the target node is shared too
        final Object targetNode = getEnvironment().getEdgeInfo().getTarget().getOwner();
        if (endNode == targetNode || !startNodes.contains(targetNode)) {
          break;
        }
        if (!flag) return endNode;
      }
    }
    return null;
  }

  /**
   * Returns the first non-group node of startNodes that is not in endNodes, meaning a node the
   * step leaves. It returns null when there is none.
   */
  private Node findLastCrossedNode(List startNodes, List endNodes) {
    boolean flag = RoutingPenalty.debugMode;
    for (final Object o : startNodes) {
      Node startNode = (Node)o;
      while (true) {
        if (nodeCache.isGroupNode(startNode) || endNodes.contains(startNode)) {
          break;
        }
        if (!flag) return startNode;
      }
    }
    return null;
  }

  private List getNodeList(final PartitionCell currentEdge) {
    return (List)currentEdge.getData(CellData.NODES);
  }

}
