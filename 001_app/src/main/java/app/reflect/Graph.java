package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph. Nodes and edges taken out of it stay usable and may be put back, into this
 * graph or another one.
 */
public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();

  public Node createNode() {
    Node node = new Node();
    reInsertNode(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    reInsertEdge(edge);
    return edge;
  }

  /** Takes the edge out; afterwards its getGraph() is null. */
  public void removeEdge(Edge edge) {
    if (edge.graph != this) {
      return;
    }
    edges.remove(edge);
    edge.source().edges.remove(edge);
    edge.target().edges.remove(edge);
    edge.graph = null;
  }

  /** Takes the node and its edges out; afterwards their getGraph() is null. */
  public void removeNode(Node node) {
    if (node.graph != this) {
      return;
    }
    for (Edge edge : new ArrayList<>(node.edges)) {
      removeEdge(edge);
    }
    nodes.remove(node);
    node.graph = null;
  }

  /** Puts a node that belongs to no graph into this one. */
  public void reInsertNode(Node node) {
    if (node.graph != null) {
      throw new IllegalArgumentException("node belongs to a graph");
    }
    node.graph = this;
    nodes.add(node);
  }

  /** Puts an edge that belongs to no graph into this one; both its ends must be in this graph. */
  public void reInsertEdge(Edge edge) {
    if (edge.graph != null || edge.source().graph != this || edge.target().graph != this) {
      throw new IllegalArgumentException("edge cannot be inserted");
    }
    edge.graph = this;
    edges.add(edge);
    edge.source().edges.add(edge);
    if (edge.target() != edge.source()) {
      edge.target().edges.add(edge);
    }
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }
}
