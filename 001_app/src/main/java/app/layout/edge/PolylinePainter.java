package app.layout.edge;

/** Draws an edge as straight segments through its bends. */
class PolylinePainter implements PathCalculator {
}
