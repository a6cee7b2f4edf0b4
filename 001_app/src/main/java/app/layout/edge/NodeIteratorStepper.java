/*
 * Steps over nodes from one iterator and pauses while the inherited queue holds entries; reversed
 * mode undoes each node, and otherwise each is applied. One constructor walks the group hierarchy
 * from the graph's anchor node, the other the graph's node list through NodeOrder, each taking the
 * reverse iterator when reversed.
 */
package app.layout.edge;

import java.util.Iterator;

final class NodeIteratorStepper extends GraphStepper {
  private final Iterator iterator;
  private final boolean reversed;

  NodeIteratorStepper(GraphModel graph, G.B.grouping.GroupHierarchy model, int index, boolean reversed) {
    this(graph, reversed ? model.reverseIterator(model.anchorNodeOf(graph)) : model.forwardIterator(model.anchorNodeOf(graph)), index, reversed);
  }

  /**
   * Here stepInside plays the reversed role, choosing both the reverse iterator and undoing.
   */
  NodeIteratorStepper(GraphModel realizer, int key, boolean stepInside) {
    this(realizer, stepInside ? G.layout.NodeOrder.reverseIterator(realizer.getNodeList()) : G.layout.NodeOrder.forwardIterator(realizer.getNodeList()), key, stepInside);
  }

  private NodeIteratorStepper(GraphModel graph, Iterator iterator, int index, boolean reversed) {
    super(graph, index);
    this.iterator = iterator;
    this.reversed = reversed;
  }

  void run() {
    boolean z = NodeShape.shortCircuit;
    while (this.queue.isEmpty() && this.iterator.hasNext()) {
      G.reflect.Node node = (G.reflect.Node) this.iterator.next();
      if (this.reversed) {
        undoNode(node);
        if (!z) continue;
      }
      applyNode(node);
      if (z) break;
    }
  }
}
