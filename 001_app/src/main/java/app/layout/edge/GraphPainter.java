package app.layout.edge;

import app.geom.PointD;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Paints the edges and nodes of a view graph in its style. */
class GraphPainter {
  private final ViewGraph graph;
  private final PaintStyle style;

  GraphPainter(ViewGraph graph, PaintStyle style) {
    this.graph = graph;
    this.style = style;
  }

  PaintStyle getStyle() {
    return style;
  }

  /** Draws the edge from its source end through its bends to its target end. */
  void paintEdge(Graphics2D g, EdgeView view) {
    app.graph.GraphEdge edge = view.edge;
    PointD s = graph.sourcePointAbs(edge);
    PointD t = graph.targetPointAbs(edge);
    Path2D.Double path = new Path2D.Double();
    path.moveTo(s.x(), s.y());
    for (int i = 0; i < view.pointCount(); i++) {
      path.lineTo(view.point(i).x(), view.point(i).y());
    }
    path.lineTo(t.x(), t.y());
    g.setColor(style.edgeColor);
    g.setStroke(style.stroke);
    g.draw(path);
  }

  void paintNode(Graphics2D g, NodeView view) {
    g.setColor(style.nodeColor);
    g.fill(new Rectangle2D.Double(view.getX(), view.getY(), view.getWidth(), view.getHeight()));
  }
}
