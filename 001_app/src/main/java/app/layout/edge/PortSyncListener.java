/*
 * Hides the primary edge shape while an animation runs, and at the end copies visibility, line
 * color, line style and both arrows onto it from the secondary shape.
 */
package app.layout.edge;

final class PortSyncListener implements AnimationListener {
  private final EdgeShape primary;
  private final EdgeShape secondary;

  public PortSyncListener(EdgeShape primary, EdgeShape secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  public void onStart() {
    this.primary.setVisible(false);
  }

  public void onEnd() {
    this.primary.setVisible(this.secondary.isVisible());
    this.primary.setLineColor(this.secondary.getLineColor());
    this.primary.setLineStyle(this.secondary.getLineStyle());
    this.primary.setSourceArrow(this.secondary.getSourceArrow());
    this.primary.setTargetArrow(this.secondary.getTargetArrow());
  }
}
