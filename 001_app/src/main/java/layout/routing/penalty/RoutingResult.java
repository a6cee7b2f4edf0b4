package layout.routing.penalty;

import diagram.graph.Edge;

import java.util.HashMap;
import java.util.Map;

/** The paths found so far, by edge. */
class RoutingResult {
  private final Map<Edge, RoutePath> paths = new HashMap<>();

  void setPath(Edge edge, RoutePath path) {
    paths.put(edge, path);
  }

  RoutePath getPath(Edge edge) {
    return paths.get(edge);
  }
}
