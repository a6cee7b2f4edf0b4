/*
 * When performed, adds its node list to the owner's batches as one batch, and always reports
 * success.
 */
package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

import app.graph.GraphNode;

/** Lays out one batch of nodes together. */
final class NodeBatchStep implements Step {
  private final BatchScheduler owner;
  private final List<GraphNode> nodes;

  NodeBatchStep(BatchScheduler owner, ArrayList nodes) {
    this.owner = owner;
    // The list is kept by reference, not copied.
    this.nodes = nodes;
  }

  public boolean perform() {
    owner.batches.add(nodes);
    return true;
  }
}
