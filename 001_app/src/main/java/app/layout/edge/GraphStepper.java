package app.layout.edge;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Shows (applies) or hides (undoes) the elements of a graph one by one, stopping while something
 * waits in the queue. index tells steppers of one run apart.
 */
abstract class GraphStepper {
  final GraphModel graph;
  final int index;
  final Queue<Object> queue = new ConcurrentLinkedQueue<>();

  GraphStepper(GraphModel graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  void applyEdge(G.reflect.Edge edge) {
    graph.getEdgeShape(edge).setVisible(true);
  }

  void undoEdge(G.reflect.Edge edge) {
    graph.getEdgeShape(edge).setVisible(false);
  }

  void applyNode(G.reflect.Node node) {
    graph.getNodeShape(node).setVisible(true);
  }

  void undoNode(G.reflect.Node node) {
    graph.getNodeShape(node).setVisible(false);
  }

  abstract void run();
}
