package app.layout.edge;

import java.awt.geom.Rectangle2D;

/** The drawn box of a node of a {@link GraphModel}. */
class NodeShape {
  /** Opaque-predicate flag of the library; always false. */
  static boolean shortCircuit;

  private double x;
  private double y;
  private double width;
  private double height;
  private boolean visible = true;
  G.reflect.Node node;

  NodeShape() {
    this(0.0, 0.0, 30.0, 30.0);
  }

  NodeShape(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** A copy of the box that belongs to no node yet. */
  NodeShape copy() {
    NodeShape copy = new NodeShape(x, y, width, height);
    copy.visible = visible;
    return copy;
  }

  G.reflect.Node getNode() {
    return node;
  }

  double getX() {
    return x;
  }

  double getY() {
    return y;
  }

  double getWidth() {
    return width;
  }

  double getHeight() {
    return height;
  }

  double getCenterX() {
    return x + width / 2.0;
  }

  double getCenterY() {
    return y + height / 2.0;
  }

  /** Keeps the upper left corner. */
  void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  void setCenter(double cx, double cy) {
    this.x = cx - width / 2.0;
    this.y = cy - height / 2.0;
  }

  /** Points on the border count as inside. */
  boolean contains(double px, double py) {
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }

  boolean isVisible() {
    return visible;
  }

  void setVisible(boolean visible) {
    this.visible = visible;
  }

  void addToBounds(Rectangle2D bounds) {
    addRect(bounds, x, y, width, height);
  }

  /** Grows bounds to hold the rectangle; bounds of negative size are empty and are replaced. */
  static void addRect(Rectangle2D bounds, double x, double y, double w, double h) {
    if (bounds.getWidth() < 0.0 || bounds.getHeight() < 0.0) {
      bounds.setRect(x, y, w, h);
    } else {
      bounds.add(new Rectangle2D.Double(x, y, w, h));
    }
  }
}
