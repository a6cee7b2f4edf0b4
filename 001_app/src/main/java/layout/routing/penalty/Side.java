package layout.routing.penalty;

/** A side of a rectangle. */
enum Side {
  TOP, BOTTOM, LEFT, RIGHT
}
