package app.layout.edge;

/** Run when a profile is given to an edge, before the edge refreshes. */
interface ProfileActivator {
  void activate(ProfiledEdge edge);
}
