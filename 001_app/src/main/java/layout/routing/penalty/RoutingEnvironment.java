/*
 * Bundles the inputs of the penalty computation for one edge; they are fixed at construction and
 * returned unchanged by the getters. Penalties receive it in setupEdge and prepareRouting, and
 * read configuration, target cell, obstacles and earlier results through it. Apart from the
 * getters, only the node test reads cell data: it looks up the list stored on a cell under
 * CellData.NODES.
 */
package layout.routing.penalty;

import diagram.graph.Edge;

import java.util.List;

/** Everything the penalties read about the edge being routed now. */
class RoutingEnvironment {
  private final RoutingConfiguration configuration;
  private final EdgeInfo edgeInfo;
  private final PartitionCell targetCell;
  private final Edge currentEdge;
  private final double lengthUnit;
  private final ObstacleIndex obstacleIndex;
  private final RoutingResult routingResult;
  private final LayoutSettings layoutSettings;

  RoutingEnvironment(RoutingConfiguration configuration, EdgeInfo edgeInfo, PartitionCell targetCell, Edge currentEdge,
                     double lengthUnit, ObstacleIndex obstacleIndex, RoutingResult routingResult, LayoutSettings layoutSettings) {
    this.configuration = configuration;
    this.edgeInfo = edgeInfo;
    this.targetCell = targetCell;
    this.currentEdge = currentEdge;
    this.lengthUnit = lengthUnit;
    this.obstacleIndex = obstacleIndex;
    this.routingResult = routingResult;
    this.layoutSettings = layoutSettings;
  }

  RoutingConfiguration getConfiguration() {
    return configuration;
  }

  EdgeInfo getEdgeInfo() {
    return edgeInfo;
  }

  PartitionCell getTargetCell() {
    return targetCell;
  }

  Edge getCurrentEdge() {
    return currentEdge;
  }

  double getLengthUnit() {
    return lengthUnit;
  }

  ObstacleIndex getObstacleIndex() {
    return obstacleIndex;
  }

  RoutingResult getRoutingResult() {
    return routingResult;
  }

  LayoutSettings getLayoutSettings() {
    return layoutSettings;
  }

  /** The cell lies inside at least one node. */
  boolean isInsideNode(PartitionCell cell) {
    // A missing entry and an empty list both count as outside, so a cell that never got node data
    // is treated as free space. The raw List cast fails if a value of another type was stored
    // under that key.
    List nodes = (List)cell.getData(CellData.NODES);
    return nodes != null && !nodes.isEmpty();
  }

  /** The cell lies outside every node. */
  boolean isOutsideNodes(PartitionCell cell) {
    return !isInsideNode(cell);
  }
}
