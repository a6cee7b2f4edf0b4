package app.layout.edge;

/** Edits the points of a polyline path: the bend handler of an edge profile. */
public interface PathPointHandler {
  int getCount(PathCanvas canvas);

  PathPoint insertPoint(PathCanvas canvas, PointList path, double wx, double wy, PathPoint pair, int position);

  void moveHandle(PathCanvas canvas, PointList path, PathPoint point, PathPoint pair, int position);

  PathPoint addPoint(PathCanvas canvas, PointList path, double wx, double wy);

  void dragPoint(PathCanvas canvas, PointList path, PathPoint point, double wx, double wy);

  PathPoint removePoint(PathCanvas canvas, PointList path, PathPoint point);
}
