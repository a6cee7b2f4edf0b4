package layout.routing.penalty;

/** An item of the routing area that can be paired with another. */
interface Element {
}
