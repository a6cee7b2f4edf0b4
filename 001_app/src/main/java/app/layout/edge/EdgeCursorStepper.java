/*
 * Steps through the graph's edges with one cursor. Reversed mode moves forward and applies each
 * edge, and the default mode starts at the last edge and moves backward, undoing each.
 */
package app.layout.edge;

final class EdgeCursorStepper extends GraphStepper {
  private final G.reflect.EdgeCursor cursor;
  private final boolean reversed;

  EdgeCursorStepper(GraphModel graph, int idx, boolean reversed) {
    super(graph, idx);
    this.cursor = graph.edgeCursor();
    this.reversed = reversed;
    if (!reversed) {
      this.cursor.toLast();
    }
  }

  void run() {
    boolean z = NodeShape.shortCircuit;
    // The loop stops as soon as the inherited queue has entries, so a later run resumes from the
    // cursor's current position.
    while (this.queue.isEmpty() && this.cursor.ok()) {
      G.reflect.Edge edge = this.cursor.edge();
      if (this.reversed) {
        this.cursor.next();
        applyEdge(edge);
        if (!z) continue;
      }
      this.cursor.prev();
      undoEdge(edge);
      if (z) break;
    }
  }
}
