/*
 * Wraps ItemList for edges: edges() takes one snapshot cursor from cursor() and casts each current
 * item to Edge, so edges added during a walk are not seen by it.
 */
package app.reflect;

import java.util.List;

/** An ordered list of edges. */
public class EdgeList extends ItemList {
  public EdgeList() {
  }

  public EdgeList(Edge edge) {
    add(edge);
  }

  EdgeList(List<Edge> edges) {
    super(edges);
  }

  public void add(Edge edge) {
    super.add(edge);
  }

  public EdgeCursor edges() {
    final ItemCursor cursor = cursor();
    return new EdgeCursor() {
      public boolean hasCurrent() {
        return cursor.hasCurrent();
      }

      public void next() {
        cursor.next();
      }

      public Edge edge() {
        return (Edge) cursor.current();
      }
    };
  }
}
