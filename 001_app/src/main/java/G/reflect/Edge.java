/*
 * Records a directed edge's owning graph and end nodes; the ends are package-visible so
 * Graph.changeEdge can rewire them.
 */
package G.reflect;

/** A directed edge of a {@link Graph}. */
public class Edge {
  private final Graph graph;
  Node source;
  Node target;

  Edge(Graph graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public Graph getGraph() {
    return graph;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  /**
   * Compares the ends by identity.
   */
  public boolean isSelfLoop() {
    return source == target;
  }
}
