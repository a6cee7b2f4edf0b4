package layout.routing.penalty;

import diagram.geom.Rect;

/** A box a segment must keep clear of. */
class ObstacleBox {
  private final Rect bounds;

  ObstacleBox(Rect bounds) {
    this.bounds = bounds;
  }

  Rect getBounds() {
    return bounds;
  }
}
