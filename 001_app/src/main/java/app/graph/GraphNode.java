package app.graph;

import java.util.ArrayList;
import java.util.List;

/** A node of a {@link GraphBase}, with its index in the graph. */
public class GraphNode {
  private final GraphBase graph;
  private final int index;
  final List<GraphEdge> edges = new ArrayList<>();

  GraphNode(GraphBase graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  public GraphBase getGraph() {
    return graph;
  }

  public int index() {
    return index;
  }

  /** The edges at this node, outgoing and incoming, in the order they were made. */
  public EdgeWalker edges() {
    return new EdgeCollection(edges.iterator()).edges();
  }

  public String toString() {
    return "v" + index;
  }
}
