package layout.routing.penalty;

/** The settings a layout stage works with: the free margin kept around the graph. */
class LayoutContext {
  private final double margin;

  LayoutContext(double margin) {
    this.margin = margin;
  }

  double getMargin() {
    return margin;
  }
}
