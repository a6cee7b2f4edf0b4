/*
 * Immutable bundle of what the router knows about one edge: its two endpoints, an optional port
 * candidate set and two routing switches. All of it is fixed at construction and read through
 * plain getters.
 */
package layout.routing.penalty;

/** What the router knows about the edge being routed. */
class EdgeInfo {
  private final Endpoint source;
  private final Endpoint target;
  private final PortCandidateSet portCandidates;
  private final boolean bundlingEnabled;
  private final boolean parallelRoutingEnabled;

  /** portCandidates may be null when the edge has none. */
  EdgeInfo(Endpoint source, Endpoint target, PortCandidateSet portCandidates, boolean bundlingEnabled, boolean parallelRoutingEnabled) {
    this.source = source;
    this.target = target;
    this.portCandidates = portCandidates;
    this.bundlingEnabled = bundlingEnabled;
    this.parallelRoutingEnabled = parallelRoutingEnabled;
  }

  Endpoint getSource() {
    return source;
  }

  Endpoint getTarget() {
    return target;
  }

  /**
   * Returns null when the edge was built without port candidates, so callers must check before
   * using the result.
   */
  PortCandidateSet getPortCandidates() {
    return portCandidates;
  }

  boolean isBundlingEnabled() {
    return bundlingEnabled;
  }

  boolean isParallelRoutingEnabled() {
    return parallelRoutingEnabled;
  }
}
