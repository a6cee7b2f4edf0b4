package app.layout.edge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.graph.GraphNode;

/**
 * A queue of steps run in the order they were added; a step may add more. tasks and steps name
 * the same queue. position holds the index of the node being worked on.
 */
abstract class TaskSequence {
  final GraphModel graph;
  final G.B.grouping.GroupHierarchy hierarchy;
  final int index;
  final List steps = new ArrayList();
  final List tasks = steps;
  final AtomicInteger position = new AtomicInteger(-1);
  final List<GraphNode> processed = new ArrayList<>();
  G.reflect.Node placedAnchor;
  boolean completed;

  TaskSequence(GraphModel graph, G.B.grouping.GroupHierarchy hierarchy, int index) {
    this.graph = graph;
    this.hierarchy = hierarchy;
    this.index = index;
  }

  void process(GraphNode node) {
    processed.add(node);
  }

  /** Runs the steps in order until the queue is empty; false when a step did not finish. */
  boolean run() {
    while (!steps.isEmpty()) {
      if (!((Step) steps.get(0)).perform()) {
        return false;
      }
      steps.remove(0);
    }
    return true;
  }
}
