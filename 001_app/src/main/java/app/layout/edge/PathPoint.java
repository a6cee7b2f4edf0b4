package app.layout.edge;

/** A point of a polyline path shown on a canvas. */
class PathPoint {
  private final PathCanvas canvas;
  private double x;
  private double y;

  PathPoint(PathCanvas canvas, double x, double y) {
    this.canvas = canvas;
    this.x = x;
    this.y = y;
  }

  PathCanvas getCanvas() {
    return canvas;
  }

  double getX() {
    return x;
  }

  double getY() {
    return y;
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
