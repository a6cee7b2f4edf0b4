package app.layout.edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing of an edge of a {@link GraphModel}: its two end ports, its bends in absolute
 * coordinates, its labels, arrows, colour and line style. A shape made on its own belongs to no
 * edge until the graph's createEdge binds it.
 */
class EdgeShape {
  /** How far from the path a point may be and still be on the edge. */
  static final double HIT_DISTANCE = 2.0;

  private GraphModel graph;
  private G.reflect.Edge edge;
  private EdgePort sourcePort = new EdgePort(0.0, 0.0);
  private EdgePort targetPort = new EdgePort(0.0, 0.0);
  private final List<Bend> bends = new ArrayList<>();
  private final List<EdgeLabel> labels = new ArrayList<>();
  private Arrow sourceArrow = Arrow.NONE;
  private Arrow targetArrow = Arrow.NONE;
  private Color lineColor = Color.BLACK;
  private Stroke lineStyle = new BasicStroke(1.0f);
  private boolean selected;
  private boolean visible = true;
  PortConstraint sourceConstraint;
  PortConstraint targetConstraint;

  /** A new empty shape of the same kind; copy() fills it. */
  EdgeShape newInstance() {
    return new EdgeShape();
  }

  /** A copy that belongs to no edge: ports, bends, labels and style are copied. */
  EdgeShape copy() {
    EdgeShape copy = newInstance();
    copy.sourcePort = sourcePort;
    copy.targetPort = targetPort;
    for (Bend b : bends) {
      copy.appendBend(b.getX(), b.getY());
    }
    for (EdgeLabel l : labels) {
      copy.labels.add(l.copyFor(copy));
    }
    copy.sourceArrow = sourceArrow;
    copy.targetArrow = targetArrow;
    copy.lineColor = lineColor;
    copy.lineStyle = lineStyle;
    copy.selected = selected;
    copy.visible = visible;
    copy.sourceConstraint = sourceConstraint;
    copy.targetConstraint = targetConstraint;
    return copy;
  }

  void bind(GraphModel graph, G.reflect.Edge edge) {
    this.graph = graph;
    this.edge = edge;
  }

  GraphModel getGraph() {
    return graph;
  }

  G.reflect.Edge getEdge() {
    return edge;
  }

  NodeShape getSourceShape() {
    return graph.getNodeShape(edge.source());
  }

  NodeShape getTargetShape() {
    return graph.getNodeShape(edge.target());
  }

  EdgePort getSourcePort() {
    return sourcePort;
  }

  EdgePort getTargetPort() {
    return targetPort;
  }

  void setSourcePort(EdgePort port) {
    this.sourcePort = port;
  }

  void setTargetPort(EdgePort port) {
    this.targetPort = port;
  }

  boolean isSelected() {
    return selected;
  }

  void setSelected(boolean selected) {
    this.selected = selected;
  }

  boolean isVisible() {
    return visible;
  }

  void setVisible(boolean visible) {
    this.visible = visible;
  }

  Arrow getSourceArrow() {
    return sourceArrow;
  }

  Arrow getTargetArrow() {
    return targetArrow;
  }

  void setSourceArrow(Arrow arrow) {
    this.sourceArrow = arrow;
  }

  void setTargetArrow(Arrow arrow) {
    this.targetArrow = arrow;
  }

  Color getLineColor() {
    return lineColor;
  }

  void setLineColor(Color color) {
    this.lineColor = color;
  }

  Stroke getLineStyle() {
    return lineStyle;
  }

  void setLineStyle(Stroke style) {
    this.lineStyle = style;
  }

  // --- labels

  EdgeLabel addLabel(double position, double width, double height) {
    EdgeLabel label = new EdgeLabel(this, position, width, height);
    labels.add(label);
    return label;
  }

  int labelCount() {
    return labels.size();
  }

  EdgeLabel getLabel(int index) {
    return labels.get(index);
  }

  void removeLabel(int index) {
    labels.remove(index);
  }

  // --- bends

  int bendCount() {
    return bends.size();
  }

  /** The fewest bends this kind of shape needs; a polyline needs none. */
  int minBendCount() {
    return 0;
  }

  void clearBends() {
    for (Bend b : bends) {
      b.owner = null;
    }
    bends.clear();
  }

  /** Returns the removed bend, or null when it is not a bend of this shape. */
  Bend removeBend(Bend bend) {
    if (!bends.remove(bend)) {
      return null;
    }
    bend.owner = null;
    return bend;
  }

  Bend getBend(int index) {
    return bends.get(index);
  }

  BendCursor bends() {
    return new BendCursor(bends);
  }

  Bend lastBend() {
    return bends.isEmpty() ? null : bends.get(bends.size() - 1);
  }

  Bend appendBend(double x, double y) {
    Bend bend = new Bend(this, x, y);
    bends.add(bend);
    return bend;
  }

  /**
   * Puts the bend next to ref: after it for direction 0, before it otherwise. A null ref puts it
   * at the end for direction 0 and at the front otherwise.
   */
  void insertBend(Bend bend, Bend ref, int direction) {
    int index;
    if (ref == null) {
      index = direction == 0 ? bends.size() : 0;
    } else {
      index = bends.indexOf(ref) + (direction == 0 ? 1 : 0);
    }
    bend.owner = this;
    bends.add(index, bend);
  }

  // --- geometry

  /** The source end, the bends and the target end, in absolute coordinates. */
  List<Point2D> pathPoints() {
    List<Point2D> points = new ArrayList<>();
    NodeShape source = getSourceShape();
    NodeShape target = getTargetShape();
    points.add(new Point2D.Double(sourcePort.getX(source), sourcePort.getY(source)));
    for (Bend b : bends) {
      points.add(new Point2D.Double(b.getX(), b.getY()));
    }
    points.add(new Point2D.Double(targetPort.getX(target), targetPort.getY(target)));
    return points;
  }

  /** The drawn line: the path with each end shortened by its arrow head. */
  GeneralPath getPath() {
    List<Point2D> points = pathPoints();
    shorten(points.get(0), points.get(1), sourceArrow.getLength());
    int n = points.size();
    shorten(points.get(n - 1), points.get(n - 2), targetArrow.getLength());
    GeneralPath path = new GeneralPath();
    path.moveTo(points.get(0).getX(), points.get(0).getY());
    for (int i = 1; i < n; i++) {
      path.lineTo(points.get(i).getX(), points.get(i).getY());
    }
    return path;
  }

  private static void shorten(Point2D end, Point2D toward, double length) {
    double d = end.distance(toward);
    if (length <= 0.0 || d == 0.0) {
      return;
    }
    double f = Math.min(length, d) / d;
    end.setLocation(end.getX() + (toward.getX() - end.getX()) * f, end.getY() + (toward.getY() - end.getY()) * f);
  }

  /** The point at the given fraction of the path length. */
  double[] pointAt(double position) {
    List<Point2D> points = pathPoints();
    double total = 0.0;
    for (int i = 1; i < points.size(); i++) {
      total += points.get(i - 1).distance(points.get(i));
    }
    double rest = Math.max(0.0, Math.min(1.0, position)) * total;
    for (int i = 1; i < points.size(); i++) {
      Point2D a = points.get(i - 1);
      Point2D b = points.get(i);
      double d = a.distance(b);
      if (rest <= d && d > 0.0) {
        return new double[] {a.getX() + (b.getX() - a.getX()) * rest / d, a.getY() + (b.getY() - a.getY()) * rest / d};
      }
      rest -= d;
    }
    Point2D last = points.get(points.size() - 1);
    return new double[] {last.getX(), last.getY()};
  }

  /** The fraction of the path length at which the path comes nearest to (x,y). */
  double positionOf(double x, double y) {
    List<Point2D> points = pathPoints();
    double total = 0.0;
    double best = Double.POSITIVE_INFINITY;
    double bestLength = 0.0;
    for (int i = 1; i < points.size(); i++) {
      Point2D a = points.get(i - 1);
      Point2D b = points.get(i);
      double d = a.distance(b);
      double t = d == 0.0 ? 0.0
          : Math.max(0.0, Math.min(1.0, ((x - a.getX()) * (b.getX() - a.getX()) + (y - a.getY()) * (b.getY() - a.getY())) / (d * d)));
      double px = a.getX() + t * (b.getX() - a.getX());
      double py = a.getY() + t * (b.getY() - a.getY());
      double dist = Point2D.distanceSq(px, py, x, y);
      if (dist < best) {
        best = dist;
        bestLength = total + t * d;
      }
      total += d;
    }
    return total == 0.0 ? 0.0 : bestLength / total;
  }

  boolean contains(double x, double y) {
    List<Point2D> points = pathPoints();
    for (int i = 1; i < points.size(); i++) {
      Point2D a = points.get(i - 1);
      Point2D b = points.get(i);
      if (Line2D.ptSegDistSq(a.getX(), a.getY(), b.getX(), b.getY(), x, y) <= HIT_DISTANCE * HIT_DISTANCE) {
        return true;
      }
    }
    return false;
  }

  void addToBounds(Rectangle2D bounds) {
    Rectangle2D r = getPath().getBounds2D();
    NodeShape.addRect(bounds, r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /** Draws the line; a selected edge also gets a small square at each bend. */
  void paint(Graphics2D g) {
    if (!visible) {
      return;
    }
    g.setColor(lineColor);
    g.setStroke(lineStyle);
    g.draw(getPath());
    if (selected) {
      for (Bend b : bends) {
        g.fill(new Rectangle2D.Double(b.getX() - 2.0, b.getY() - 2.0, 4.0, 4.0));
      }
    }
  }
}
