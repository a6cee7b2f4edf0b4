package app.layout.edge;

/** Holds the scale a viewer shows its content at; 1 is natural size. */
class ScaleControl {
  private double scale = 1.0;

  double getScale() {
    return scale;
  }

  void setScale(double scale) {
    this.scale = scale;
  }
}
