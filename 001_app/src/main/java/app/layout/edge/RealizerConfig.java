package app.layout.edge;

/** A named set of node realizer parts, one per part interface. */
final class RealizerConfig {
  final String name;
  H2 nodePainter;
  se se;
  lS lS;
  sm sm;
  xa xa;
  J_ j_;
  lx lx;
  ct ct;
  Gg gg;
  IY iy;
  WN shapeFactory;
  G.B.c.G g2;
  nb nb;
  sp sp;
  sj sj;
  IV iv;
  cp cp;

  RealizerConfig(String name) {
    this.name = name;
  }
}
