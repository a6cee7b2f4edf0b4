/*
 * When performed, records its node as routed by adding it to the owner's routed collection, and
 * reports success.
 */
package app.layout.edge;

import app.graph.GraphNode;

/** Routes the edges of one node. */
final class NodeRoutingStep implements Step {
  private final BatchScheduler owner;
  private final GraphNode node;

  NodeRoutingStep(BatchScheduler owner, GraphNode node) {
    this.owner = owner;
    this.node = node;
  }

  public boolean perform() {
    owner.routed.add(node);
    return true;
  }
}
