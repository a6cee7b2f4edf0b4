package layout.routing.penalty;

import diagram.layout.LayoutGraph;

/** The graph whose edges are routed, and how its edges are grouped. */
class EdgeRouter {
  private final LayoutGraph graph;
  private final EdgeGrouping edgeGrouping;

  EdgeRouter(LayoutGraph graph, EdgeGrouping edgeGrouping) {
    this.graph = graph;
    this.edgeGrouping = edgeGrouping;
  }

  LayoutGraph getGraph() {
    return graph;
  }

  EdgeGrouping getEdgeGrouping() {
    return edgeGrouping;
  }
}
