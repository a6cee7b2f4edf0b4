/*
 * Relays every mouse wheel event it receives, unchanged, to the ScrollableCanvas it was built
 * with.
 */
package app.layout.edge;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseWheelForwarder
  implements MouseWheelListener
{
  private final ScrollableCanvas handler;
  
  MouseWheelForwarder(ScrollableCanvas canvas)
  {
    this.handler = canvas;
  }
  
  public void mouseWheelMoved(MouseWheelEvent event)
  {
    this.handler.mouseWheelMoved(event);
  }
}
