package app.layout.edge;

/** Owns the view zoom events go to, and an optional observer told after each one. */
class ZoomController {
  /** Told after the view's zoom changed. */
  interface Observer {
    void update();
  }

  final GraphView view;
  Observer observer;

  ZoomController(GraphView view) {
    this.view = view;
  }
}
