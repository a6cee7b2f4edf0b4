package G.B.grouping;

import G.reflect.Edge;
import G.reflect.Graph;
import G.reflect.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The nesting of nodes in groups, the node each nested graph is anchored at, and the inter-edges:
 * edges drawn to a group or folder that stand for an edge to a node inside it (their real end).
 */
public class GroupHierarchy {
  private final Map<Node, Node> parents = new IdentityHashMap<>();
  private final Map<Node, List<Node>> children = new HashMap<>();
  private final Map<Graph, Node> anchors = new IdentityHashMap<>();
  private final Map<Edge, InterEdgeData> interEdges = new IdentityHashMap<>();

  /** Puts the node under parent; a null parent puts it at the top level. */
  public void addNode(Node node, Node parent) {
    parents.put(node, parent);
    children.computeIfAbsent(parent, p -> new ArrayList<>()).add(node);
  }

  public Node getParent(Node node) {
    return parents.get(node);
  }

  /** The group node a nested graph stands for; null for the top-level graph. */
  public Node anchorNodeOf(Graph graph) {
    return anchors.get(graph);
  }

  public void setAnchorNode(Graph graph, Node anchor) {
    anchors.put(graph, anchor);
  }

  /** Every node below anchor (null: every node), each before its children. */
  public Iterator forwardIterator(Node anchor) {
    List<Node> order = new ArrayList<>();
    collect(anchor, order);
    return order.iterator();
  }

  /** Every node below anchor (null: every node), each after its children. */
  public Iterator reverseIterator(Node anchor) {
    List<Node> order = new ArrayList<>();
    collect(anchor, order);
    java.util.Collections.reverse(order);
    return order.iterator();
  }

  private void collect(Node parent, List<Node> order) {
    for (Node child : children.getOrDefault(parent, List.of())) {
      order.add(child);
      collect(child, order);
    }
  }

  public boolean isInterEdge(Edge edge) {
    return interEdges.containsKey(edge);
  }

  /** Makes edge an inter-edge whose real ends are realSource and realTarget. */
  public void registerInterEdge(Edge edge, Node realSource, Node realTarget) {
    interEdges.put(edge, new InterEdgeData(realSource, realTarget));
  }

  public Node getRealSource(Edge edge) {
    InterEdgeData data = interEdges.get(edge);
    return data != null ? data.realSource : edge.source();
  }

  public Node getRealTarget(Edge edge) {
    InterEdgeData data = interEdges.get(edge);
    return data != null ? data.realTarget : edge.target();
  }

  /**
   * Gives the edge new real ends. A real end that lies in the edge's own graph is drawn there too;
   * one nested in another graph keeps the drawn end (the group standing for it).
   */
  public void setRealEndpoints(Edge edge, Node realSource, Node realTarget) {
    InterEdgeData data = interEdges.get(edge);
    if (data == null) {
      registerInterEdge(edge, realSource, realTarget);
    } else {
      data.realSource = realSource;
      data.realTarget = realTarget;
    }
    Graph graph = edge.getGraph();
    Node source = realSource.getGraph() == graph ? realSource : edge.source();
    Node target = realTarget.getGraph() == graph ? realTarget : edge.target();
    if (source != edge.source() || target != edge.target()) {
      graph.changeEdge(edge, source, target);
    }
  }

  /** The data kept with an inter-edge; null for an ordinary edge. */
  public InterEdgeData getInterEdgeData(Edge edge) {
    return interEdges.get(edge);
  }

  /** The real ends of an inter-edge and named values kept with it. */
  public static final class InterEdgeData {
    Node realSource;
    Node realTarget;
    private final Map<String, Object> values = new HashMap<>();

    InterEdgeData(Node realSource, Node realTarget) {
      this.realSource = realSource;
      this.realTarget = realTarget;
    }

    public Object getValue(String key) {
      return values.get(key);
    }

    public void putValue(String key, Object value) {
      values.put(key, value);
    }

    public void removeValue(String key) {
      values.remove(key);
    }
  }
}
