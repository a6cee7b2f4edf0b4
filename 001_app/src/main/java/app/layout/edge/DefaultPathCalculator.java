package app.layout.edge;

/** The path calculator of the default profile: a plain polyline. */
class DefaultPathCalculator extends PolylinePainter {
}
