package app.layout.edge;

/** What a hit test found at a point: an edge path, a bend, an edge end port or a label, or nothing. */
final class HitResult {
  private final G.reflect.Edge edge;
  private final Bend bend;
  private final EdgeShape port;
  private final EdgeLabel label;

  HitResult(G.reflect.Edge edge, Bend bend, EdgeShape port, EdgeLabel label) {
    this.edge = edge;
    this.bend = bend;
    this.port = port;
    this.label = label;
  }

  boolean hitsEdge() {
    return edge != null;
  }

  boolean hitsBend() {
    return bend != null;
  }

  boolean hitsPort() {
    return port != null;
  }

  boolean hitsLabel() {
    return label != null;
  }

  G.reflect.Edge getHitEdge() {
    return edge;
  }

  Bend getHitBend() {
    return bend;
  }

  /** The edge whose end port was hit. */
  EdgeShape getHitPort() {
    return port;
  }

  EdgeLabel getHitLabel() {
    return label;
  }
}
