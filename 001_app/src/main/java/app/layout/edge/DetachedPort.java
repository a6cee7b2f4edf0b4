package app.layout.edge;

/** A copy of a port at the same offset that belongs to no node. */
class DetachedPort extends EdgePort {
  DetachedPort(EdgePort port) {
    super(port.getOffsetX(), port.getOffsetY());
  }
}
