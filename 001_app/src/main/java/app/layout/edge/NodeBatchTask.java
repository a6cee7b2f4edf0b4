/*
 * Walks the content nodes of the scheduler's root as a resumable step, pausing whenever the
 * interrupt collection is non-empty. Each node gets a placement step and a routing step, which are
 * pushed onto the shared list and tried at once. Nodes are also grouped into NodeBatchSteps.
 */
package app.layout.edge;

import java.util.ArrayList;
import java.util.Iterator;

import app.graph.GraphNode;

final class NodeBatchTask
  implements Step
{
  private final Iterator nodeIterator;
  private ArrayList pendingNodes;
  private final BatchScheduler owner;
  
  NodeBatchTask(BatchScheduler scheduler)
  {
    this.owner = scheduler;
    this.nodeIterator = scheduler.hierarchy.nodeIterator(scheduler.hierarchy.contentOf(scheduler.root));
    this.pendingNodes = new ArrayList();
  }
  
  public boolean perform()
  {
    boolean legacy = NodeView.legacyFlow;
    int open = 0;
    boolean check;
    while (true)
    {
      if (this.nodeIterator.hasNext())
      {
        check = this.owner.interrupts.isEmpty();
        if (legacy) {
          break;
        }
        if (check)
        {
          GraphNode node = (GraphNode)this.nodeIterator.next();
          this.owner.position.set(node.index());
          this.pendingNodes.add(node);
          // node was just added, so the pending list is never empty here and a group always closes
          // a batch. Example: the sequence A, G (group), B gives the batch [A, G], and after the
          // loop the batch [B].
          if ((this.owner.hierarchy.isGroupNode(node)) && (!this.pendingNodes.isEmpty()))
          {
            NodeBatchStep batch = new NodeBatchStep(this.owner, this.pendingNodes);
            this.owner.steps.add(batch);
            open++;
            this.pendingNodes = new ArrayList();
          }
          NodePlacementStep placement = new NodePlacementStep(this.owner, node);
          int placementIndex = this.owner.steps.size();
          this.owner.steps.add(placement);
          open++;
          NodeRoutingStep routing = new NodeRoutingStep(this.owner, node);
          int routingIndex = this.owner.steps.size();
          this.owner.steps.add(routing);
          open++;
          if (!routing.perform()) {
            continue;
          }
          // Routing sits above placement on the list, so removing it first keeps placementIndex
          // valid.
          this.owner.steps.remove(routingIndex);
          open--;
          if ((!this.owner.interrupts.isEmpty()) || (!placement.perform())) {
            continue;
          }
          this.owner.steps.remove(placementIndex);
          if ((--open <= 0) || (!this.owner.interrupts.isEmpty())) {
            continue;
          }
          // With placement and routing gone, the step now on top of the list, such as a batch just
          // pushed for a group, is tried next.
          int lastIndex = this.owner.steps.size() - 1;
          if (!((Step)this.owner.steps.get(lastIndex)).perform()) {
            continue;
          }
          this.owner.steps.remove(lastIndex);
          open--;
          if (!legacy) {
            continue;
          }
        }
      }
      check = this.nodeIterator.hasNext();
      break;
    }
    if ((!check) && (!this.pendingNodes.isEmpty()))
    {
      NodeBatchStep batch = new NodeBatchStep(this.owner, this.pendingNodes);
      int batchIndex = this.owner.steps.size();
      this.owner.steps.add(batch);
      open++;
      if (batch.perform())
      {
        this.owner.steps.remove(batchIndex);
        open--;
      }
      this.pendingNodes = new ArrayList();
    }
    // open counts the steps pushed during this call that are still on the list.
    return (!this.nodeIterator.hasNext()) && (open == 0);
  }
}
