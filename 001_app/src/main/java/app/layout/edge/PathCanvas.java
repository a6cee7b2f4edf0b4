package app.layout.edge;

import java.awt.geom.Line2D;

/** Shows a polyline path and tells which of its segments lies under a point. */
class PathCanvas {
  /** How far from a segment a point may be and still hit it. */
  static final double HIT_DISTANCE = 3.0;

  private final PointList points;
  private int changeCount;

  PathCanvas(PointList points) {
    this.points = points;
  }

  /** Counts path changes, so a view knows it must redraw. */
  void pathChanged() {
    changeCount++;
  }

  int getChangeCount() {
    return changeCount;
  }

  /**
   * The index k of the segment from point k-1 to point k that passes within HIT_DISTANCE of
   * (x,y), the nearest one if several do; -1 when none does.
   */
  int segmentIndexAt(double x, double y) {
    int best = -1;
    double bestDist = HIT_DISTANCE * HIT_DISTANCE;
    for (int k = 1; k < points.size(); k++) {
      PathPoint a = (PathPoint) points.pointAt(k - 1);
      PathPoint b = (PathPoint) points.pointAt(k);
      double d = Line2D.ptSegDistSq(a.getX(), a.getY(), b.getX(), b.getY(), x, y);
      if (d <= bestDist) {
        bestDist = d;
        best = k;
      }
    }
    return best;
  }

  /** Adds a point at the end of the path. */
  PathPoint appendPoint(double x, double y) {
    PathPoint point = new PathPoint(this, x, y);
    points.add(point);
    pathChanged();
    return point;
  }
}
