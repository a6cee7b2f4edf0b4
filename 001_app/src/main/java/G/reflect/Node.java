package G.reflect;

import java.util.ArrayList;
import java.util.List;

/** A node of a {@link Graph}; nodes are told apart by identity. */
public class Node {
  private final Graph graph;
  final List<Edge> edges = new ArrayList<>();

  Node(Graph graph) {
    this.graph = graph;
  }

  public Graph getGraph() {
    return graph;
  }
}
