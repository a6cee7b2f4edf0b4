/*
 * Holds the edge and node colours a painter uses, with a plain stroke built once from the given
 * line width.
 */
package app.layout.edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** The colours and line a painter uses. */
class PaintStyle {
  final Color edgeColor;
  final Color nodeColor;
  final Stroke stroke;

  PaintStyle(Color edgeColor, Color nodeColor, float lineWidth) {
    this.edgeColor = edgeColor;
    this.nodeColor = nodeColor;
    this.stroke = new BasicStroke(lineWidth);
  }
}
