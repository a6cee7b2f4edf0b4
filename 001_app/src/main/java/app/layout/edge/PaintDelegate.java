package app.layout.edge;

import java.awt.Graphics2D;

/** Paints the edges and nodes of a view graph in a style. */
interface PaintDelegate {
  PaintStyle getStyle();

  void paintEdge(Graphics2D graphics, EdgeView view);

  void paintNode(Graphics2D graphics, NodeView view);
}
