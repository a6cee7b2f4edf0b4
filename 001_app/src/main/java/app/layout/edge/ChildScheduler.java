package app.layout.edge;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.graph.GraphNode;
import app.layout.edge.hierarchy.HierarchyModel;

/**
 * Visits the nodes nested below a start node in steps that stop as soon as an interrupt is queued.
 * steps is a stack: the newest step runs first. A scheduler for a nested group shares the
 * interrupts, position and steps of its parent and hands its visits to it.
 */
class ChildScheduler {
  final HierarchyModel hierarchy;
  private final ChildScheduler parent;
  private final GraphNode start;
  final Queue<Object> interrupts;
  final AtomicInteger position;
  final List steps;
  final List<GraphNode> visited;

  ChildScheduler(HierarchyModel hierarchy, GraphNode start) {
    this.hierarchy = hierarchy;
    this.parent = null;
    this.start = start;
    this.interrupts = new ConcurrentLinkedQueue<>();
    this.position = new AtomicInteger(-1);
    this.steps = new ArrayList();
    this.visited = new ArrayList<>();
  }

  ChildScheduler(ChildScheduler parent, GraphNode start) {
    this.hierarchy = parent.hierarchy;
    this.parent = parent;
    this.start = start;
    this.interrupts = parent.interrupts;
    this.position = parent.position;
    this.steps = parent.steps;
    this.visited = parent.visited;
  }

  static GraphNode startNode(ChildScheduler scheduler) {
    return scheduler.start;
  }

  void visit(GraphNode node) {
    if (parent != null) {
      parent.visit(node);
    } else {
      visited.add(node);
    }
  }

  /** Runs the newest step until none is left or one stops; true when all are done. */
  boolean run() {
    while (!steps.isEmpty() && interrupts.isEmpty()) {
      int last = steps.size() - 1;
      if (!((Step) steps.get(last)).perform()) {
        return false;
      }
      steps.remove(last);
    }
    return steps.isEmpty();
  }
}
