package layout.routing.penalty;

/** The router's options: the distance an edge keeps from node sides, and the penalty weights. */
class RoutingConfiguration {
  private final double minimalDistance;
  private final PenaltySettings penaltySettings;

  RoutingConfiguration(double minimalDistance, PenaltySettings penaltySettings) {
    this.minimalDistance = minimalDistance;
    this.penaltySettings = penaltySettings;
  }

  double getMinimalDistance() {
    return minimalDistance;
  }

  PenaltySettings getPenaltySettings() {
    return penaltySettings;
  }
}
