package app.layout.edge;

/** Applies zoom events to a view: a new zoom is set, a scale factor multiplies the zoom. */
class DefaultZoomListener implements G.event.ZoomListener {
  private final GraphView view;

  DefaultZoomListener(GraphView view) {
    this.view = view;
  }

  public void zoomChanged(double zoom) {
    view.setZoom(zoom);
  }

  public void scaleChanged(double factor) {
    view.setZoom(view.getZoom() * factor);
  }
}
