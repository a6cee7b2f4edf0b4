/*
 * Forwards the PaintDelegate calls for style, edge painting and node painting straight to a
 * GraphPainter. The package-level constructor takes a PainterAccess argument but simply delegates
 * to the private one.
 */
package app.layout.edge;

import java.awt.Graphics2D;

final class PainterAdapter
  implements PaintDelegate
{
  private final GraphPainter owner;
  
  private PainterAdapter(GraphPainter painter)
  {
    this.owner = painter;
  }
  
  public PaintStyle getStyle()
  {
    return this.owner.getStyle();
  }
  
  public void paintEdge(Graphics2D graphics, EdgeView view)
  {
    this.owner.paintEdge(graphics, view);
  }
  
  public void paintNode(Graphics2D graphics, NodeView view)
  {
    this.owner.paintNode(graphics, view);
  }
  
  PainterAdapter(GraphPainter painter, PainterAccess access)
  {
    this(painter);
  }
}
