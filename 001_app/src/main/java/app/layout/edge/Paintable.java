package app.layout.edge;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Something that paints itself into a known area. */
interface Paintable {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
