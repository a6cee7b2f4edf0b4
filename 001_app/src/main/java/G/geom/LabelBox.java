package G.geom;

/** The box a label takes: its anchor (upper left corner) and its size. */
public final class LabelBox {
  private final PointD anchor;
  private final double width;
  private final double height;

  public LabelBox(PointD anchor, double width, double height) {
    this.anchor = anchor;
    this.width = width;
    this.height = height;
  }

  public PointD getAnchor() {
    return anchor;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
