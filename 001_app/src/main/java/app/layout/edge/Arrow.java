package app.layout.edge;

/** An arrow head drawn at an edge end; the edge line stops where the head begins. */
final class Arrow {
  static final Arrow NONE = new Arrow("none", 0.0);
  static final Arrow STANDARD = new Arrow("standard", 8.0);

  private final String name;
  private final double length;

  private Arrow(String name, double length) {
    this.name = name;
    this.length = length;
  }

  double getLength() {
    return length;
  }

  public String toString() {
    return name;
  }
}
