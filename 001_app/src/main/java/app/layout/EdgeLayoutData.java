package app.layout;

import app.geom.PointD;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing of an edge: its end points, relative to the centres of its end nodes, and its bend
 * points in absolute coordinates.
 */
public class EdgeLayoutData {
  protected PointD sourcePoint = new PointD(0.0, 0.0);
  protected PointD targetPoint = new PointD(0.0, 0.0);
  protected final List<PointD> points = new ArrayList<>();

  public PointD sourcePoint() {
    return sourcePoint;
  }

  public PointD targetPoint() {
    return targetPoint;
  }

  public int pointCount() {
    return points.size();
  }

  public PointD point(int index) {
    return points.get(index);
  }
}
