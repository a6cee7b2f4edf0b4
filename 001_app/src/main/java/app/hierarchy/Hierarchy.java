package app.hierarchy;

import app.reflect.Node;

import java.util.IdentityHashMap;
import java.util.Map;

/** The nesting of the nodes of one graph: each node's parent group, or null at the top. */
public class Hierarchy {
  private final Map<Node, Node> parents = new IdentityHashMap<>();

  public void setParent(Node node, Node parent) {
    parents.put(node, parent);
  }

  public Node getParent(Node node) {
    return parents.get(node);
  }
}
