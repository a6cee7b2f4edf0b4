package app.layout.edge;

/** The drag gesture that moves an edge onto a node: it remembers the edge and where it was picked. */
class RerouteHandler implements DragHandler {
  private final HierarchicEdgeRouter router;
  private GraphModel graph;
  private G.reflect.Edge edge;
  private G.geom.PointD position;

  RerouteHandler(HierarchicEdgeRouter router, AccessTag tag) {
    this.router = router;
  }

  /** A null edge means nothing to reroute was picked. */
  void begin(GraphModel graph, G.reflect.Edge edge, G.geom.PointD position) {
    this.graph = graph;
    this.edge = edge;
    this.position = position;
  }

  G.reflect.Edge getEdge() {
    return edge;
  }

  /** Ends the gesture on a node: the picked edge is split there. Nothing happens without an edge. */
  void drop(G.reflect.Node target) {
    if (edge != null && router.getEnabled()) {
      router.reroute(graph, edge, position, target);
    }
    edge = null;
  }
}
