package app.layout.edge;

import app.graph.GraphNode;

/** Visits the children of a group node, in the same interruptible way as its parent. */
final class NestedGroupStep implements Step {
  private final ChildNodeTask task;

  NestedGroupStep(ChildScheduler scheduler, GraphNode group) {
    this.task = new ChildNodeTask(new ChildScheduler(scheduler, group));
  }

  public boolean perform() {
    return task.perform();
  }
}
