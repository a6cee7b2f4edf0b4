/*
 * Stores a node's layout box by its upper left corner and size, and derives the centre from those.
 */
package G.layout;

/** The box of a node in a computed layout. */
public class NodeData {
  private final double x;
  private final double y;
  private final double width;
  private final double height;

  public NodeData(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * The centre is the corner plus half the size: x 10 with width 40 gives 30.
   */
  public double getCenterX() {
    return x + width / 2.0;
  }

  public double getCenterY() {
    return y + height / 2.0;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
