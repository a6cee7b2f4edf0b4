/*
 * Holds an ordered edge list, begun with one edge, and hands out index cursors over a copy of it.
 */
package G.reflect;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of edges. */
public class EdgeList {
  private final List<Edge> edges = new ArrayList<>();

  public EdgeList(Edge edge) {
    edges.add(edge);
  }

  public EdgeCursor edges() {
    // Copies the list, so later changes here do not reach a live cursor.
    return new ListCursor(new ArrayList<>(edges));
  }

  static final class ListCursor implements EdgeCursor {
    private final List<Edge> edges;
    private int index;

    ListCursor(List<Edge> edges) {
      this.edges = edges;
    }

    public boolean ok() {
      return index >= 0 && index < edges.size();
    }

    public Edge edge() {
      // Out of range, as after prev() from index 0, this gives null rather than throwing.
      return ok() ? edges.get(index) : null;
    }

    public void next() {
      index++;
    }

    public void prev() {
      index--;
    }

    public void toLast() {
      index = edges.size() - 1;
    }
  }
}
