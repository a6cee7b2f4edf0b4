package layout.routing.penalty;

/** How edges are drawn; parallel edges run within the tolerance of each other. */
class RoutingStyle {
  private final double parallelTolerance;

  RoutingStyle(double parallelTolerance) {
    this.parallelTolerance = parallelTolerance;
  }

  double getParallelTolerance() {
    return parallelTolerance;
  }
}
