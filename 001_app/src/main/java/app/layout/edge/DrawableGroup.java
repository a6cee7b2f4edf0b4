/*
 * Treats a list of Paintable items as one drawable: painting paints each item in cursor order, and
 * the bounds are the union of every item's bounds.
 */
package app.layout.edge;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DrawableGroup extends app.reflect.ItemList implements Paintable
{
  public void paint (Graphics2D g)
  {
    app.reflect.ItemCursor o;
    
    for(o=cursor(); o.hasCurrent(); o.next()) ((Paintable) o.current()).paint(g);
  }
  
  public Rectangle getBounds()
  {
    // With no items, a rectangle with width and height of -1 is returned, which AWT treats as
    // empty.
    if(isEmpty()) return new Rectangle(0, 0, -1, -1);
    
    app.reflect.ItemCursor o = cursor();
    Rectangle bounds = new Rectangle(((Paintable)o.current()).getBounds());
    
    for(o.next(); o.hasCurrent(); o.next()) app.geom.Geometry.union(((Paintable)o.current()).getBounds(), bounds, bounds);
    
    return bounds;
  }
}
