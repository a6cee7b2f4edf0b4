/*
 * Walks the children of the scheduler's start node as a resumable step, pausing whenever the
 * scheduler's interrupt collection is non-empty. Each child is recorded as the current position
 * and visited. A group child also gets a NestedGroupStep pushed onto the scheduler's shared step
 * list.
 */
package app.layout.edge;

import java.util.Iterator;

import app.graph.GraphNode;

final class ChildNodeTask
  implements Step
{
  private final Iterator childIterator;
  private final ChildScheduler outer;
  
  ChildNodeTask(ChildScheduler scheduler)
  {
    this.outer = scheduler;
    this.childIterator = scheduler.hierarchy.childIterator(ChildScheduler.startNode(scheduler));
  }
  
  public boolean perform()
  {
    boolean legacy = NodeView.legacyFlow;
    int open = 0;
    boolean check;
    while (true)
    {
      if (this.childIterator.hasNext())
      {
        check = this.outer.interrupts.isEmpty();
        if (legacy) {
          break;
        }
        if (check)
        {
          GraphNode node = (GraphNode)this.childIterator.next();
          this.outer.position.set(node.index());
          this.outer.visit(node);
          if (!this.outer.hierarchy.isGroupNode(node)) {
            continue;
          }
          // The nested step is tried at once. open stays 1 while the latest such step is
          // unfinished, which keeps perform from reporting completion.
          NestedGroupStep step = new NestedGroupStep(this.outer, node);
          int index = this.outer.steps.size();
          this.outer.steps.add(step);
          open = 1;
          if (!step.perform()) {
            continue;
          }
          // The nested step finished in one call, so it is taken back off the list at the index it
          // was added at.
          this.outer.steps.remove(index);
          open = 0;
          if (!legacy) {
            continue;
          }
        }
      }
      check = this.childIterator.hasNext();
      break;
    }
    return (!check) && (open == 0);
  }
}
