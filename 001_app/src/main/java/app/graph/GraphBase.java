/*
 * Creates a directed graph's nodes and edges, giving each node its position in the node list as
 * its index and recording each edge at its ends.
 */
package app.graph;

import java.util.ArrayList;
import java.util.List;

/** A directed graph whose nodes are numbered in the order they were made. */
public class GraphBase {
  private final List<GraphNode> nodes = new ArrayList<>();
  private final List<GraphEdge> edges = new ArrayList<>();

  public GraphNode createNode() {
    GraphNode node = new GraphNode(this, nodes.size());
    nodes.add(node);
    return node;
  }

  public GraphEdge createEdge(GraphNode source, GraphNode target) {
    GraphEdge edge = new GraphEdge(this, source, target);
    edges.add(edge);
    source.edges.add(edge);
    // A self-loop is listed at its node once, not twice.
    if (target != source) {
      target.edges.add(edge);
    }
    return edge;
  }

  public int nodeCount() {
    return nodes.size();
  }
}
