package app.layout.edge;

/**
 * Adds stand-in elements to a target graph for nodes and edges that could not be moved there: a
 * new node per node, a new edge per edge whose both ends have counterparts in the target. The
 * controller learns the new counterparts; new nodes are nested as the context says.
 */
class StubAdder {
  private final SubgraphController controller;
  private final app.hierarchy.Hierarchy hierarchy;
  private final NestingContext context;

  StubAdder(SubgraphController controller, app.hierarchy.Hierarchy hierarchy, NestingContext context) {
    this.controller = controller;
    this.hierarchy = hierarchy;
    this.context = context;
  }

  /** New nodes also go to newNodes and new edges to newEdges, when those are given. */
  void addElements(app.reflect.Graph from, app.reflect.NodeCursor nodes, app.reflect.EdgeCursor edges, app.reflect.Graph target,
      app.reflect.NodeList newNodes, app.reflect.EdgeList newEdges) {
    for (; nodes.hasCurrent(); nodes.next()) {
      app.reflect.Node stub = target.createNode();
      controller.putNode(nodes.node(), stub);
      if (hierarchy != null) {
        hierarchy.setParent(stub, context == null ? null : context.getParent());
      }
      if (newNodes != null) {
        newNodes.add(stub);
      }
    }
    for (; edges.hasCurrent(); edges.next()) {
      app.reflect.Edge edge = edges.edge();
      app.reflect.Node s = SubgraphController.mapNode(controller, from, edge.source(), target);
      app.reflect.Node t = SubgraphController.mapNode(controller, from, edge.target(), target);
      if (s != null && t != null && s.getGraph() == target && t.getGraph() == target) {
        app.reflect.Edge stub = target.createEdge(s, t);
        controller.putEdge(edge, stub);
        if (newEdges != null) {
          newEdges.add(stub);
        }
      }
    }
  }
}
