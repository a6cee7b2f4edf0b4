package app.layout.edge;

/** An edge drawn as straight segments through its bends. */
class PolylineEdgeShape extends EdgeShape {
  EdgeShape newInstance() {
    return new PolylineEdgeShape();
  }
}
