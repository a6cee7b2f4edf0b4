package layout.routing.penalty;

import diagram.geom.Rect;

/** The source or target of the edge being routed: what it belongs to, and its box. */
class Endpoint {
  private final Object owner;
  private final Rect bounds;

  Endpoint(Object owner, Rect bounds) {
    this.owner = owner;
    this.bounds = bounds;
  }

  Object getOwner() {
    return owner;
  }

  Rect getBounds() {
    return bounds;
  }
}
