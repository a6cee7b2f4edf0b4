package app.layout.edge;

/** A bend point of an edge shape, in absolute coordinates. */
class Bend {
  EdgeShape owner;
  private final double x;
  private final double y;

  Bend(EdgeShape owner, double x, double y) {
    this.owner = owner;
    this.x = x;
    this.y = y;
  }

  G.reflect.Edge getEdge() {
    return owner == null ? null : owner.getEdge();
  }

  double getX() {
    return x;
  }

  double getY() {
    return y;
  }

  G.geom.PointD getLocation() {
    return new G.geom.PointD(x, y);
  }
}
