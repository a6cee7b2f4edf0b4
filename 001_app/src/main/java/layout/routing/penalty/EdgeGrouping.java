package layout.routing.penalty;

import diagram.graph.Edge;

import java.util.HashMap;
import java.util.Map;

/** Group ids of edges that are routed together; an edge without one is not grouped. */
class EdgeGrouping {
  private final Map<Edge, Object> groupIds = new HashMap<>();

  void setGroupId(Edge edge, Object groupId) {
    groupIds.put(edge, groupId);
  }

  Object getGroupId(Edge edge) {
    return groupIds.get(edge);
  }
}
