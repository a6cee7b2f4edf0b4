/*
 * A one-shot step that records the node's index as the realizer's current position, processes that
 * node, and always reports itself finished.
 */
package app.layout.edge;

import app.graph.GraphNode;

final class NodeSelectionTask
  implements Step
{
  private final GraphNode node;
  private final AnchorEdgeRealizer owner;
  
  NodeSelectionTask(AnchorEdgeRealizer realizer, GraphNode node)
  {
    this.owner = realizer;
    this.node = node;
  }
  
  public boolean perform()
  {
    this.owner.position.set(this.node.index());
    this.owner.process(this.node);
    return true;
  }
}
