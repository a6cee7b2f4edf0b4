package layout.routing.penalty;

import diagram.layout.grouping.GroupHierarchy;

/** What stays the same while the router routes the edges of one graph. */
class RoutingSession {
  private final EdgeRouter router;
  private final RoutingSettings settings;
  private final GroupHierarchy groupHierarchy;

  RoutingSession(EdgeRouter router, RoutingSettings settings, GroupHierarchy groupHierarchy) {
    this.router = router;
    this.settings = settings;
    this.groupHierarchy = groupHierarchy;
  }

  EdgeRouter getRouter() {
    return router;
  }

  RoutingSettings getSettings() {
    return settings;
  }

  GroupHierarchy getGroupHierarchy() {
    return groupHierarchy;
  }
}
