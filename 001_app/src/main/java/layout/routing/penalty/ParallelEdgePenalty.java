/*
 * Adds a cost when an edge shares its key with an edge that was routed earlier. onEdgeRouted
 * records an edge whose last step is not final and whose end range is null or has no significant
 * length. setupEdge then marks the next edge as parallel when its key was recorded. computeCost
 * and computeHeuristic charge only such parallel edges.
 */
package layout.routing.penalty;

import diagram.geom.Rect;
import diagram.graph.Edge;
import java.util.HashSet;
import java.util.Set;

class ParallelEdgePenalty extends RoutingPenalty {
  private Set routedKeys = new HashSet();
  private Set routedEdges = new HashSet();
  private double parallelPenalty;
  private RouteKey currentKey;
  private boolean isParallel;

  protected void setupEdge(RoutingEnvironment env) {
    super.setupEdge(env);

    currentKey = new RouteKey(env.getCurrentEdge());
    isParallel = routedKeys.contains(currentKey);
  }

  protected void prepareRouting(RoutingEnvironment env) {
    super.prepareRouting(env);

    // A parallel edge cost of 2, for example, gives a heuristic penalty of 5.
    parallelPenalty = 2.5 * env.getConfiguration().getPenaltySettings().getParallelEdgeCost();
  }

  protected void onEdgeRouted(RoutingEnvironment env) {
    super.onEdgeRouted(env);

    final Edge currentKey = env.getCurrentEdge();
    final RoutePath currentPath = env.getRoutingResult().getPath(currentKey);
    // Only a path whose last step is not final is considered; an end range longer than the
    // tolerance below is skipped.
    if (hasPendingEdge(currentPath)) {
      Range currentEdge = lastPathStep(currentPath).getInterval().getRange();
      if (isSignificantLength(currentEdge)) {
        return;
      }

      final RouteKey routeKey = new RouteKey(currentKey);
      routedKeys.add(routeKey);
      routedEdges.add(new RoutedRange(routeKey, currentEdge));
    }
  }

  protected double computeCost(PathStep candidate) {
    final EdgeInfo heuristics = getEnvironment().getEdgeInfo();
    if (isParallel && heuristics.isBundlingEnabled() && heuristics.isParallelRoutingEnabled()) {
      // Reads the previous step's cell, so the candidate needs a predecessor here.
      Rect candidateBox = candidate.getPrevious().getCell().getBounds();
      Rect targetBox = getEnvironment().getTargetCell().getBounds();
      double tolerance = getEnvironment().getLayoutSettings().getRoutingStyle().getParallelTolerance();

      if (candidateBox.distanceTo(targetBox) <= tolerance) {
        return getEnvironment().getConfiguration().getPenaltySettings().getSharedSegmentCost();
      }
    }

    return 0.0d;
  }

  private static Range getEdgeEnd(PathStep candidate) {
    Interval segment = candidate.getInterval();
    return segment == null ? null : segment.getRange();
  }

  private static boolean hasPendingEdge(RoutePath path) {
    return !lastPathStep(path).isFinal();
  }

  private static PathStep lastPathStep(RoutePath path) {
    return (PathStep)path.getSteps().get(path.getStepCount() - 1);
  }

  /**
   * Lengths at or under 0.000001 count as a point, and a null range counts as not significant.
   */
  private static boolean isSignificantLength(Range edge) {
    return edge != null && edge.getLength() > 0.000001d;
  }

  protected double computeHeuristic(PathStep candidate) {
    if (!isParallel) {
      return 0.0d;
    }

    Range edgeEnd = getEdgeEnd(candidate);
    if (candidate.isFinal() || isSignificantLength(edgeEnd) || isUnrouted(edgeEnd)) {
      return 0.0d;
    }

    logPenalty("HEUR parallel edge routing penalty", parallelPenalty, true);

    return parallelPenalty;
  }

  /**
   * A null end range is never treated as unrouted, so it does not block the penalty.
   */
  private boolean isUnrouted(Range edgeEnd) {
    return edgeEnd != null && !routedEdges.contains(new RoutedRange(currentKey, edgeEnd));
  }

}
