package layout.routing.penalty;

/** Settings of a routing session. */
class RoutingSettings {
  private final DistanceCalculator distanceCalculator;

  /** distanceCalculator may be null: distances are then measured plainly. */
  RoutingSettings(DistanceCalculator distanceCalculator) {
    this.distanceCalculator = distanceCalculator;
  }

  DistanceCalculator getDistanceCalculator() {
    return distanceCalculator;
  }
}
