/*
 * Collects edges in order, starting empty, from one edge, or by draining an iterator or an edge
 * walker, and walks them by index through edges().
 */
package app.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An ordered collection of edges. */
public class EdgeCollection {
  private final List<GraphEdge> edges = new ArrayList<>();

  public EdgeCollection() {
  }

  public EdgeCollection(Iterator it) {
    while (it.hasNext()) {
      // Casts each element; an element that is not a GraphEdge throws ClassCastException.
      edges.add((GraphEdge) it.next());
    }
  }

  public EdgeCollection(EdgeWalker walker) {
    // Consumes the walker: it is left past its last edge afterwards.
    for (; walker.hasCurrent(); walker.advance()) {
      edges.add(walker.current());
    }
  }

  public EdgeCollection(GraphEdge edge) {
    edges.add(edge);
  }

  public void add(GraphEdge edge) {
    edges.add(edge);
  }

  public int size() {
    return edges.size();
  }

  /** Walks a snapshot, so the collection may change while it is walked. */
  public EdgeWalker edges() {
    final List<GraphEdge> snapshot = new ArrayList<>(edges);
    return new EdgeWalker() {
      private int index;

      public boolean hasCurrent() {
        return index < snapshot.size();
      }

      public GraphEdge current() {
        return snapshot.get(index);
      }

      public void advance() {
        index++;
      }
    };
  }
}
