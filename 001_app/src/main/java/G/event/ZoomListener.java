package G.event;

/** Told when a view's zoom is set to a value or scaled by a factor. */
public interface ZoomListener {
  void zoomChanged(double zoom);

  void scaleChanged(double factor);
}
