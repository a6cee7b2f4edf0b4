package app.graph;

/** A directed edge of a {@link GraphBase}. */
public class GraphEdge {
  private final GraphBase graph;
  private final GraphNode source;
  private final GraphNode target;

  GraphEdge(GraphBase graph, GraphNode source, GraphNode target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public GraphBase getGraph() {
    return graph;
  }

  public GraphNode source() {
    return source;
  }

  public GraphNode target() {
    return target;
  }

  /** The other end; for a self-loop the node itself. */
  public GraphNode opposite(GraphNode node) {
    return node == source ? target : source;
  }

  public String toString() {
    return source + "->" + target;
  }
}
