package layout.routing.penalty;

/**
 * One cost function of the edge router's path search. The router hands each penalty the session,
 * then for every edge the environment, and asks it for the cost of a step, a lower estimate of the
 * cost still ahead (the heuristic) and the costs of the first steps out of the source.
 */
abstract class RoutingPenalty {
  /** When set, every penalty prints what it charges. */
  static boolean debugMode;

  private RoutingSession session;
  private RoutingEnvironment environment;

  protected void reset() {
    session = null;
    environment = null;
  }

  protected void initSession(RoutingSession session) {
    this.session = session;
  }

  /** Called once an edge is chosen for routing, before prepareRouting. */
  protected void setupEdge(RoutingEnvironment env) {
    this.environment = env;
  }

  protected void prepareRouting(RoutingEnvironment env) {
    this.environment = env;
  }

  /** Called after the edge's path is in the routing result. */
  protected void onEdgeRouted(RoutingEnvironment env) {
  }

  protected double computeCost(PathStep step) {
    return 0.0d;
  }

  protected double computeHeuristic(PathStep step) {
    return 0.0d;
  }

  /**
   * Start costs: for each segment i by which the path may leave the start step into cell, costs[i]
   * gets this penalty's charge for it. lengths[i] is handed to computeStepPenalty as it is.
   */
  void applyPenalties(PathStep start, PartitionCell cell, Interval[] segments, Direction[] directions, double[] costs, double[] lengths) {
    for (int i = 0; i < segments.length; i++) {
      costs[i] = computeStepPenalty(start, cell, segments[i], directions[i], lengths[i]);
    }
  }

  protected double computeStepPenalty(PathStep start, PartitionCell cell, Interval segment, Direction direction, double length) {
    return 0.0d;
  }

  protected void logPenalty(String name, double penalty, boolean heuristic) {
    if (debugMode) {
      System.out.println((heuristic ? "heuristic " : "cost ") + name + ": " + penalty);
    }
  }

  protected void logStartPenalty(String name, double penalty, boolean heuristic) {
    if (debugMode) {
      System.out.println((heuristic ? "start heuristic " : "start cost ") + name + ": " + penalty);
    }
  }

  protected RoutingEnvironment getEnvironment() {
    return environment;
  }

  protected EdgeRouter getRouter() {
    return session.getRouter();
  }
}
