package diagram.layout;

/** A label placed along an edge of a layout graph. */
public class EdgeLabel {
  private final diagram.geom.Rect box;

  public EdgeLabel(diagram.geom.Rect box) {
    this.box = box;
  }

  public diagram.geom.Rect getBox() {
    return box;
  }
}
