package diagram.layout;

import diagram.geom.Rect;
import diagram.graph.Edge;
import diagram.graph.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A graph whose nodes have boxes and whose edges may carry labels. */
public class LayoutGraph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();
  private final Map<Node, Rect> bounds = new HashMap<>();
  private final Map<EdgeLabel, Edge> labelOwners = new HashMap<>();

  public Node createNode(Rect box) {
    Node node = new Node(nodes.size());
    nodes.add(node);
    bounds.put(node, box);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    edges.add(edge);
    return edge;
  }

  public EdgeLabel addLabel(Edge edge, Rect box) {
    EdgeLabel label = new EdgeLabel(box);
    labelOwners.put(label, edge);
    return label;
  }

  public List<Node> nodes() {
    return Collections.unmodifiableList(nodes);
  }

  public List<Edge> edges() {
    return Collections.unmodifiableList(edges);
  }

  /** The edge the label belongs to, or null for a label of another graph. */
  public Edge getEdge(EdgeLabel label) {
    return labelOwners.get(label);
  }

  public Rect getBounds(Node node) {
    return bounds.get(node);
  }
}
