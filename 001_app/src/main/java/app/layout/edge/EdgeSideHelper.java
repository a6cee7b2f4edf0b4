package app.layout.edge;

/** Reads and sets the side a routed edge end leaves its node by. */
final class EdgeSideHelper {
  private EdgeSideHelper() {
  }

  /** Sets the side of the source (or target) end and returns the side it had. */
  static byte updateSide(AccessTag tag, EdgeView view, boolean source, byte side) {
    byte old;
    if (source) {
      old = view.sourceSide;
      view.sourceSide = side;
    } else {
      old = view.targetSide;
      view.targetSide = side;
    }
    return old;
  }
}
