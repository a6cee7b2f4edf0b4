package app.layout.edge.hierarchy;

import app.graph.GraphBase;
import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.graph.NodeCollection;
import app.graph.NodeWalker;
import app.layout.edge.ViewGraph;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The nesting of the nodes of a view graph: which nodes are open groups or closed folders, each
 * node's parent, and the real ends of edges drawn to a group or folder on behalf of a node inside.
 */
public class HierarchyModel {
  private static final Map<GraphBase, WeakReference<HierarchyModel>> MODELS = new WeakHashMap<>();

  private final ViewGraph root;
  private final Map<GraphNode, GraphNode> parents = new IdentityHashMap<>();
  private final Map<GraphNode, List<GraphNode>> children = new HashMap<>();
  private final Set<GraphNode> groups = new HashSet<>();
  private final Set<GraphNode> folders = new HashSet<>();
  private final Map<GraphEdge, GraphNode[]> realEnds = new IdentityHashMap<>();
  private final Map<GraphEdge, Attributes> attributes = new IdentityHashMap<>();

  /** Makes this the hierarchy of the graph. */
  public HierarchyModel(ViewGraph root) {
    this.root = root;
    MODELS.put(root, new WeakReference<>(this));
    root.setHierarchy(this);
  }

  /** The hierarchy of the graph, or null when it has none. */
  public static HierarchyModel forGraph(GraphBase graph) {
    WeakReference<HierarchyModel> ref = MODELS.get(graph);
    return ref != null ? ref.get() : null;
  }

  public ViewGraph rootGraph() {
    return root;
  }

  /** Puts the node under parent (null: at the top level). */
  public void setParent(GraphNode node, GraphNode parent) {
    GraphNode old = parents.remove(node);
    List<GraphNode> oldList = children.get(old);
    if (oldList != null) {
      oldList.remove(node);
    }
    parents.put(node, parent);
    children.computeIfAbsent(parent, p -> new ArrayList<>()).add(node);
  }

  /** Makes the node an open group. */
  public void setGroupNode(GraphNode node) {
    folders.remove(node);
    groups.add(node);
  }

  /** Makes the node a closed folder. */
  public void setFolder(GraphNode node) {
    groups.remove(node);
    folders.add(node);
  }

  public boolean isGroupNode(GraphNode node) {
    return groups.contains(node);
  }

  public boolean isFolder(GraphNode node) {
    return folders.contains(node);
  }

  public boolean isSimpleNode(GraphNode node) {
    return !isGroupNode(node) && !isFolder(node);
  }

  public GraphNode parentOf(GraphNode node) {
    return parents.get(node);
  }

  public NodeWalker children(GraphNode node) {
    NodeCollection result = new NodeCollection();
    for (GraphNode child : contentOf(node)) {
      result.add(child);
    }
    return result.nodes();
  }

  /** The direct children of the node; for null, the top-level nodes. */
  public List<GraphNode> contentOf(GraphNode node) {
    return new ArrayList<>(children.getOrDefault(node, List.of()));
  }

  public Iterator<GraphNode> childIterator(GraphNode node) {
    return contentOf(node).iterator();
  }

  /** The given nodes and all nodes nested in them, each before its children. */
  public Iterator<GraphNode> nodeIterator(List<GraphNode> nodes) {
    List<GraphNode> order = new ArrayList<>();
    for (GraphNode node : nodes) {
      addSubtree(node, order);
    }
    return order.iterator();
  }

  private void addSubtree(GraphNode node, List<GraphNode> order) {
    order.add(node);
    for (GraphNode child : contentOf(node)) {
      addSubtree(child, order);
    }
  }

  /** The number of ancestors: 0 at the top level. */
  public int levelOf(GraphNode node) {
    int level = 0;
    for (GraphNode p = parentOf(node); p != null; p = parentOf(p)) {
      level++;
    }
    return level;
  }

  /** The ancestor of node (or node itself) at the given level; null when node lies above it. */
  public GraphNode ancestorAt(GraphNode node, int level) {
    int current = levelOf(node);
    if (current < level) {
      return null;
    }
    GraphNode result = node;
    for (; current > level; current--) {
      result = parentOf(result);
    }
    return result;
  }

  /** Records that the edge stands for an edge between the two given nodes. */
  public void setRealEndpoints(GraphEdge edge, GraphNode source, GraphNode target) {
    realEnds.put(edge, new GraphNode[] {source, target});
  }

  public GraphNode realSource(GraphEdge edge) {
    GraphNode[] ends = realEnds.get(edge);
    return ends != null ? ends[0] : edge.source();
  }

  public GraphNode realTarget(GraphEdge edge) {
    GraphNode[] ends = realEnds.get(edge);
    return ends != null ? ends[1] : edge.target();
  }

  /** An edge whose drawn ends are not its real ends. */
  public boolean isCrossEdge(GraphEdge edge) {
    return realSource(edge) != edge.source() || realTarget(edge) != edge.target();
  }

  public Attributes edgeAttributes(GraphEdge edge) {
    return attributes.computeIfAbsent(edge, e -> new Attributes());
  }

  /** Named values kept with an edge. */
  public static final class Attributes {
    private final Map<String, Object> values = new HashMap<>();

    public Object getAttribute(String key) {
      return values.get(key);
    }

    public void setAttribute(String key, Object value) {
      values.put(key, value);
    }
  }
}
