package G.layout;

/** Where an edge end sits, as an offset from its node's centre. */
public class PortData {
  private final double offsetX;
  private final double offsetY;

  public PortData(double offsetX, double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }
}
