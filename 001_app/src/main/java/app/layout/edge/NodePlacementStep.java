/*
 * When performed, records its node as placed by adding it to the owner's placed collection, and
 * reports success.
 */
package app.layout.edge;

import app.graph.GraphNode;

/** Places one node. */
final class NodePlacementStep implements Step {
  private final BatchScheduler owner;
  private final GraphNode node;

  NodePlacementStep(BatchScheduler owner, GraphNode node) {
    this.owner = owner;
    this.node = node;
  }

  public boolean perform() {
    owner.placed.add(node);
    return true;
  }
}
