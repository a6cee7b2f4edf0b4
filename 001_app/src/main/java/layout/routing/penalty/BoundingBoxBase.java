package layout.routing.penalty;

/** Base of the calculators of the area the router works in. */
abstract class BoundingBoxBase {
  private final LayoutContext context;

  protected BoundingBoxBase(LayoutContext context) {
    this.context = context;
  }

  /** The space kept free on every side of the area. */
  protected double getMargin() {
    return context.getMargin();
  }
}
