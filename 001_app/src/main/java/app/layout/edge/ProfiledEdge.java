package app.layout.edge;

/**
 * An edge shape whose behaviour comes from a named profile of the shared profile registry. The
 * profile's name is the edge's style key.
 */
class ProfiledEdge extends EdgeShape {
  private static final RouterProfiles REGISTRY = new RouterProfiles();

  private RouterProfile profile;
  private PathCalculator pathCalculator;
  private int refreshCount;

  static RouterProfiles getRegistry() {
    return REGISTRY;
  }

  static RouterProfile getProfile(ProfiledEdge edge) {
    return edge.profile;
  }

  static void setProfile(ProfiledEdge edge, RouterProfile profile) {
    edge.profile = profile;
  }

  /** The name of the edge's profile; null before one is applied. */
  String getStyleKey() {
    return profile == null ? null : profile.name;
  }

  /** Takes up the handlers of the current profile. */
  void refresh() {
    pathCalculator = profile == null ? null : profile.pathCalculator;
    refreshCount++;
  }

  PathCalculator getPathCalculator() {
    return pathCalculator;
  }

  int getRefreshCount() {
    return refreshCount;
  }

  EdgeShape newInstance() {
    ProfiledEdge copy = new ProfiledEdge();
    copy.profile = profile;
    copy.refresh();
    return copy;
  }
}
