package app.layout.edge;

/** A set of elements taken from a graph. */
abstract class GraphElementSet {
  final app.reflect.Graph graph;

  GraphElementSet(app.reflect.Graph graph) {
    this.graph = graph;
  }
}
