package app.layout.edge;

import java.awt.event.MouseWheelEvent;

/** A canvas scrolled up and down by the mouse wheel, a fixed step per wheel notch. */
class ScrollableCanvas {
  private final double step;
  private double scrollY;

  ScrollableCanvas(double step) {
    this.step = step;
  }

  double getScrollY() {
    return scrollY;
  }

  void mouseWheelMoved(MouseWheelEvent event) {
    scrollY += event.getWheelRotation() * step;
  }
}
