package app.reflect;

/** A directed edge; it belongs to at most one {@link Graph} at a time. */
public class Edge {
  Graph graph;
  private final Node source;
  private final Node target;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  /** Null while the edge is in no graph. */
  public Graph getGraph() {
    return graph;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  /** The other end; for a self-loop the node itself. */
  public Node opposite(Node node) {
    return node == source ? target : source;
  }
}
