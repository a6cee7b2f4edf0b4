package app.layout.edge;

/** A handler an edge profile may hold, registered under this interface. */
interface BendPainter {
}
