package app.layout.edge;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Knows, for the nodes and edges of a subgraph, their counterparts in other graphs, and the
 * hierarchy and nesting new elements of a graph get.
 */
class SubgraphController {
  private final Map<Object, Object> counterparts = new IdentityHashMap<>();
  private final Map<app.reflect.Graph, app.hierarchy.Hierarchy> hierarchies = new IdentityHashMap<>();
  private final Map<app.reflect.Graph, NestingContext> nestings = new IdentityHashMap<>();

  void putNode(app.reflect.Node node, app.reflect.Node counterpart) {
    counterparts.put(node, counterpart);
  }

  void putEdge(app.reflect.Edge edge, app.reflect.Edge counterpart) {
    counterparts.put(edge, counterpart);
  }

  void setHierarchy(app.reflect.Graph graph, app.hierarchy.Hierarchy hierarchy) {
    hierarchies.put(graph, hierarchy);
  }

  void setNesting(app.reflect.Graph graph, NestingContext context) {
    nestings.put(graph, context);
  }

  /** The node's counterpart, or null when it has none. */
  static app.reflect.Node mapNode(SubgraphController c, app.reflect.Graph from, app.reflect.Node node, app.reflect.Graph to) {
    return (app.reflect.Node) c.counterparts.get(node);
  }

  static app.reflect.Edge mapEdge(SubgraphController c, app.reflect.Graph from, app.reflect.Edge edge, app.reflect.Graph to) {
    return (app.reflect.Edge) c.counterparts.get(edge);
  }

  static app.hierarchy.Hierarchy hierarchyFor(SubgraphController c, app.reflect.Graph graph) {
    return c.hierarchies.get(graph);
  }

  static NestingContext nestingFor(SubgraphController c, app.reflect.Graph graph) {
    return c.nestings.get(graph);
  }
}
