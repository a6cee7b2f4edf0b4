package app.layout.edge;

/** Told by a running animation when the view must be redrawn and when overlays come and go. */
interface AnimationCallback {
  void refresh();

  void overlayAdded(OverlayGraph overlay);

  void overlayRemoved(OverlayGraph overlay);
}
