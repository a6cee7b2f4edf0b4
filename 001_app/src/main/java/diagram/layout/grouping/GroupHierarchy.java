package diagram.layout.grouping;

import diagram.graph.Node;

import java.util.HashSet;
import java.util.Set;

/** Knows which nodes of a layout graph are groups. */
public class GroupHierarchy {
  private final Set<Node> groups = new HashSet<>();

  public void setGroupNode(Node node, boolean group) {
    if (group) {
      groups.add(node);
    } else {
      groups.remove(node);
    }
  }

  public boolean isGroupNode(Node node) {
    return groups.contains(node);
  }
}
