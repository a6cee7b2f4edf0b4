package app.layout.edge;

import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Moves a tracker along a path at constant speed. start() takes the corner points of the path
 * (reversed when asked), update(t) puts the tracker at the fraction t of the path length and sets
 * stepLimit to the number of inner corner points already passed. Points are null outside a run.
 */
abstract class PathAnimation extends TimedAnimation {
  final Object owner;
  final boolean reversed;
  final NodeFollower tracker;
  final Stroke style;
  GeneralPath path;
  Point2D[] points;
  int stepLimit;
  private double[] lengths;

  PathAnimation(Object owner, boolean reversed, NodeFollower tracker, Stroke style, AnimationListener listener, long duration) {
    super(listener, duration);
    this.owner = owner;
    this.reversed = reversed;
    this.tracker = tracker;
    this.style = style;
  }

  /** The path to follow; it also becomes the path field. */
  protected abstract GeneralPath buildPath();

  public void start() {
    List<Point2D> corners = new ArrayList<>();
    double[] c = new double[6];
    for (PathIterator it = (path = buildPath()).getPathIterator(null); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
        corners.add(new Point2D.Double(c[0], c[1]));
      }
    }
    if (corners.isEmpty()) {
      return;
    }
    if (reversed) {
      Collections.reverse(corners);
    }
    points = corners.toArray(new Point2D[0]);
    lengths = new double[points.length];
    for (int i = 1; i < points.length; i++) {
      lengths[i] = lengths[i - 1] + points[i - 1].distance(points[i]);
    }
    stepLimit = 0;
    tracker.moveTo(points[0].getX(), points[0].getY());
    super.start();
  }

  public void update(double time) {
    if (points == null) {
      return;
    }
    double total = lengths[lengths.length - 1];
    double at = Math.max(0.0, Math.min(1.0, time)) * total;
    int i = 1;
    while (i < points.length - 1 && lengths[i] <= at) {
      i++;
    }
    stepLimit = i - 1;
    Point2D a = points[i - 1];
    Point2D b = points[Math.min(i, points.length - 1)];
    double segment = lengths[Math.min(i, points.length - 1)] - lengths[i - 1];
    double f = segment > 0.0 ? (at - lengths[i - 1]) / segment : 0.0;
    tracker.moveTo(a.getX() + (b.getX() - a.getX()) * f, a.getY() + (b.getY() - a.getY()) * f);
  }

  public void finish() {
    if (points != null) {
      Point2D last = points[points.length - 1];
      tracker.moveTo(last.getX(), last.getY());
      points = null;
      lengths = null;
    }
    super.finish();
  }
}
