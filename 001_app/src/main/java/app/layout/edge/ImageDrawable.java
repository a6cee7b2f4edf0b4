/*
 * Paints a fixed image with its top-left corner at the origin of the given bounds; prepare does
 * nothing.
 */
package app.layout.edge;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ImageDrawable implements PreparablePaintable
{
  private final BufferedImage image;
  private final Rectangle bounds;

  ImageDrawable(BufferedImage image, Rectangle bounds)
  {
    this.image = image;
    this.bounds = bounds;
  }

  public void prepare(Graphics2D g2d) {}
  
  public void paint(Graphics2D g2d)
  {
    g2d.drawImage(image, bounds.x, bounds.y, null);
  }
  
  public Rectangle getBounds()
  {
    // Returns a copy, so callers cannot change the stored bounds.
    return new Rectangle(bounds);
  }
}
