/*
 * Keys edges by their unordered pair of end nodes, compared by identity, so an edge and its
 * reverse match. The XOR of the identity hashes is symmetric, which keeps hashCode consistent with
 * equals.
 */
package layout.routing.penalty;

import diagram.graph.Edge;
import diagram.graph.Node;

/** Edges between the same two nodes, in either direction, have equal keys. */
final class RouteKey {
  private final Node first;
  private final Node second;

  RouteKey(Edge edge) {
    this.first = edge.source();
    this.second = edge.target();
  }

  public boolean equals(Object o) {
    if (!(o instanceof RouteKey)) {
      return false;
    }
    RouteKey other = (RouteKey)o;
    return first == other.first && second == other.second || first == other.second && second == other.first;
  }

  public int hashCode() {
    return System.identityHashCode(first) ^ System.identityHashCode(second);
  }
}
