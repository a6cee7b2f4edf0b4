package app.layout.edge;

/** Draws an edge as axis-parallel segments between its bends. */
class SegmentPainter implements PathCalculator {
}
