package app.layout.edge;

import java.util.LinkedHashMap;
import java.util.Map;

/** What is remembered for one node: an InterEdgeInfo per edge, in the order they were recorded. */
final class NodeEdgeData {
  private final Map edgeMap = new LinkedHashMap();

  NodeEdgeData(AccessTag tag) {
  }

  Map getEdgeMap() {
    return edgeMap;
  }

  static Map edgeMapOf(NodeEdgeData data) {
    return data.edgeMap;
  }
}
