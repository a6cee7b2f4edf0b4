/*
 * A step that appends two steps to the realizer's step list: an anchor placement step using the
 * realizer's port anchor, then a layout completion step. It reports itself finished at once.
 */
package app.layout.edge;

final class LayoutSetupTask
  implements Step
{
  private final AnchorEdgeRealizer owner;
  
  private LayoutSetupTask(AnchorEdgeRealizer realizer)
  {
    this.owner = realizer;
  }
  
  public boolean perform()
  {
    this.owner.steps.add(new AnchorPlacementStep(this.owner, AnchorEdgeRealizer.getPortAnchor(this.owner)));
    this.owner.steps.add(new LayoutCompletionStep(this.owner));
    return true;
  }
  
  LayoutSetupTask(AnchorEdgeRealizer realizer, SetupAccess access)
  {
    this(realizer);
  }
}
