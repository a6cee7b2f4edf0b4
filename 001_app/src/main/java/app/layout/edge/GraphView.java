package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

/** Shows a graph model at a zoom, with extra drawables painted over it. */
class GraphView {
  /** Hit kinds for hitTest; -1 asks for all of them. */
  static final int HIT_BENDS = 1;
  static final int HIT_PORTS = 2;
  static final int HIT_LABELS = 4;
  static final int HIT_EDGES = 8;
  /** How far from a bend or a port a point may be and still hit it. */
  static final double HIT_DISTANCE = 3.0;

  private final GraphModel graph;
  private final List<Paintable> drawables = new ArrayList<>();
  private double zoom = 1.0;

  GraphView(GraphModel graph) {
    this.graph = graph;
  }

  GraphModel getGraph() {
    return graph;
  }

  double getZoom() {
    return zoom;
  }

  void setZoom(double zoom) {
    this.zoom = zoom;
  }

  void addDrawable(Paintable drawable) {
    drawables.add(drawable);
  }

  void removeDrawable(Paintable drawable) {
    drawables.remove(drawable);
  }

  List<Paintable> getDrawables() {
    return drawables;
  }

  /**
   * Finds what lies at (x,y), trying bends, then end ports, then labels, then edge paths, each only
   * when its bit is in kinds. With visibleOnly, hidden edges are skipped.
   */
  HitResult hitTest(double x, double y, int kinds, boolean visibleOnly) {
    List<EdgeShape> shapes = new ArrayList<>();
    for (G.reflect.EdgeCursor c = graph.edgeCursor(); c.ok(); c.next()) {
      EdgeShape shape = graph.getEdgeShape(c.edge());
      if (shape != null && (!visibleOnly || shape.isVisible())) {
        shapes.add(shape);
      }
    }
    double d2 = HIT_DISTANCE * HIT_DISTANCE;
    if ((kinds & HIT_BENDS) != 0) {
      for (EdgeShape shape : shapes) {
        for (BendCursor c = shape.bends(); c.ok(); c.next()) {
          Bend b = c.current();
          if (distanceSq(b.getX(), b.getY(), x, y) <= d2) {
            return new HitResult(null, b, null, null);
          }
        }
      }
    }
    if ((kinds & HIT_PORTS) != 0) {
      for (EdgeShape shape : shapes) {
        G.geom.PointD s = graph.getSourcePoint(shape.getEdge());
        G.geom.PointD t = graph.getTargetPoint(shape.getEdge());
        if (distanceSq(s.getX(), s.getY(), x, y) <= d2 || distanceSq(t.getX(), t.getY(), x, y) <= d2) {
          return new HitResult(null, null, shape, null);
        }
      }
    }
    if ((kinds & HIT_LABELS) != 0) {
      for (EdgeShape shape : shapes) {
        for (int i = 0; i < shape.labelCount(); i++) {
          G.geom.LabelBox box = shape.getLabel(i).getBox();
          if (x >= box.getAnchor().getX() && x <= box.getAnchor().getX() + box.getWidth()
              && y >= box.getAnchor().getY() && y <= box.getAnchor().getY() + box.getHeight()) {
            return new HitResult(null, null, null, shape.getLabel(i));
          }
        }
      }
    }
    if ((kinds & HIT_EDGES) != 0) {
      for (EdgeShape shape : shapes) {
        if (shape.contains(x, y)) {
          return new HitResult(shape.getEdge(), null, null, null);
        }
      }
    }
    return new HitResult(null, null, null, null);
  }

  private static double distanceSq(double x1, double y1, double x2, double y2) {
    return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
  }
}
