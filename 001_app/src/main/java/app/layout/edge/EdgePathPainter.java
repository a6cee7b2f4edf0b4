/*
 * Callback contract for drawing one edge's path into a render context with the given options.
 */
package app.layout.edge;

import java.awt.geom.GeneralPath;

public abstract interface EdgePathPainter
{
  public abstract void drawEdge(EdgeView edge, RenderContext context, GeneralPath path, PathOptions options);
}
