package app.layout.edge;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.graph.GraphNode;
import app.layout.edge.hierarchy.HierarchyModel;

/**
 * Places and routes the nodes below a root, batch by batch, in steps that stop as soon as an
 * interrupt is queued. steps is a stack: the newest step runs first.
 */
class BatchScheduler {
  final HierarchyModel hierarchy;
  final GraphNode root;
  final Queue<Object> interrupts = new ConcurrentLinkedQueue<>();
  final AtomicInteger position = new AtomicInteger(-1);
  final List steps = new ArrayList();
  final List<GraphNode> placed = new ArrayList<>();
  final List<GraphNode> routed = new ArrayList<>();
  final List<List<GraphNode>> batches = new ArrayList<>();

  BatchScheduler(HierarchyModel hierarchy, GraphNode root) {
    this.hierarchy = hierarchy;
    this.root = root;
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
