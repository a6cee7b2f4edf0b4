package app.layout.edge;

/** Moves a node's centre to wherever an animation's tracked point goes. */
class NodeFollower {
  private NodeShape node;

  NodeFollower(NodeShape node) {
    this.node = node;
  }

  void setNode(NodeShape node) {
    this.node = node;
  }

  NodeShape getNode() {
    return node;
  }

  void moveTo(double x, double y) {
    if (node != null) {
      node.setCenter(x, y);
    }
  }
}
