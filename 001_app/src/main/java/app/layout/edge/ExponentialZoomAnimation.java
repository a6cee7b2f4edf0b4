/*
 * Animates a view's zoom by interpolating linearly in base-2 log space, so equal time steps
 * multiply the zoom by equal factors; start records the current zoom as the starting point.
 */
package app.layout.edge;

final class ExponentialZoomAnimation extends TimedAnimation {
  private static final double LOG2 = Math.log(2.0D);

  private final double targetZoom;
  private final double logTargetZoom;

  private double logStartZoom;

  private final AnimationCallback callback;

  private final GraphView view;

  private double startZoom;

  public ExponentialZoomAnimation(GraphView view, double targetZoom, AnimationListener listener, long duration, AnimationCallback not) {
    super(listener, duration);

    this.view = view;
    this.targetZoom = targetZoom;
    this.callback = not;

    this.logTargetZoom = Math.log(targetZoom) / LOG2;
    this.startZoom = view.getZoom();
  }

  public void start() {
    this.startZoom = this.view.getZoom();
    this.logStartZoom = Math.log(this.startZoom) / LOG2;
    super.start();
  }

  public void update(double x) {
    boolean z = NodeShape.shortCircuit;
    zoom: {
      if (x < 1.0D) {
        // Example: from zoom 1 to 4 the logs are 0 and 2, so x = 0.5 gives 2^1 = 2 rather than the
        // linear midpoint 2.5.
        this.view.setZoom(Math.pow(2.0D,
              (1.0D - x) * this.logStartZoom + x * this.logTargetZoom));
        if (!z) break zoom;
      }
      // At exactly 1 the target is set directly, and values above 1 change nothing.
      if (x == 1.0D) {
        this.view.setZoom(this.targetZoom);
      }
    }

    if (this.callback != null) {
      this.callback.refresh();
    }
  }

  /**
   * The base finish calls this only when no listener is set, and it returns the view to the zoom
   * recorded at start.
   */
  void restoreZoom() {
    this.view.setZoom(this.startZoom);
  }
}
