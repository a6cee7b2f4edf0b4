package app.layout.edge;

import java.awt.Graphics2D;

/** A paintable that is given the graphics once before painting. */
interface PreparablePaintable extends Paintable {
  void prepare(Graphics2D g);
}
