package app.layout.edge;

/** A small graph drawn over a view's graph, for instance while an animation runs. */
class OverlayGraph extends GraphModel {
  G.reflect.Node newNode() {
    return createNode(new NodeShape());
  }

  G.reflect.Edge newEdge(G.reflect.Node source, G.reflect.Node target) {
    return createEdge(source, target, new EdgeShape());
  }
}
