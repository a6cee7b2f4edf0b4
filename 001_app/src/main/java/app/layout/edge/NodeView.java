package app.layout.edge;

/** The drawn box of a node of a {@link ViewGraph}. */
public class NodeView extends app.layout.NodeBounds {
  /** Opaque-predicate flag of the library; always false. */
  static boolean legacyFlow;

  NodeView(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  /** Keeps the upper left corner. */
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  double getCenterX() {
    return x + width / 2.0;
  }

  double getCenterY() {
    return y + height / 2.0;
  }
}
