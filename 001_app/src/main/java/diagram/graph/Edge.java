package diagram.graph;

/** A directed edge of a layout graph; edges are told apart by identity. */
public class Edge {
  private final Node source;
  private final Node target;

  public Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  public String toString() {
    return source + "->" + target;
  }
}
