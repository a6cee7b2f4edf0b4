/*
 * A named Swing action that, when fired, passes command code 3 and the event's target, as resolved
 * by the controller, to ToolbarController.handleCommand.
 */
package app.layout.edge;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolbarAction
  extends AbstractAction
{
  private final ToolbarController owner;
  
  ToolbarAction(ToolbarController controller, String name)
  {
    super(name);
    this.owner = controller;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.owner.handleCommand((byte)3, this.owner.targetOf(event));
  }
}
