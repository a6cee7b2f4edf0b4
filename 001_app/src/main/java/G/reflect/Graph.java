package G.reflect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A directed graph: it owns its nodes and edges, in the order they were made. */
public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();

  public Node createNode() {
    Node node = new Node(this);
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(this, source, target);
    edges.add(edge);
    source.edges.add(edge);
    if (target != source) {
      target.edges.add(edge);
    }
    return edge;
  }

  /** Gives the edge new end nodes; it keeps its place in the edge order. */
  public void changeEdge(Edge edge, Node source, Node target) {
    edge.source.edges.remove(edge);
    edge.target.edges.remove(edge);
    edge.source = source;
    edge.target = target;
    source.edges.add(edge);
    if (target != source) {
      target.edges.add(edge);
    }
  }

  public Node firstNode() {
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  public Node lastNode() {
    return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
  }

  public List<Node> getNodeList() {
    return Collections.unmodifiableList(nodes);
  }

  public EdgeCursor edgeCursor() {
    return new EdgeList.ListCursor(new ArrayList<>(edges));
  }
}
