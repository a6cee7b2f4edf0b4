package app.reflect;

import java.util.ArrayList;
import java.util.List;

/** A node; it belongs to at most one {@link Graph} at a time. */
public class Node {
  Graph graph;
  final List<Edge> edges = new ArrayList<>();

  /** Null while the node is in no graph. */
  public Graph getGraph() {
    return graph;
  }

  /** The edges at this node, outgoing and incoming. */
  public EdgeCursor edges() {
    return new EdgeList(edges).edges();
  }
}
