package app.layout.edge;

/** Puts the sequence's port anchor node in place. */
final class AnchorPlacementStep implements Step {
  private final AnchorEdgeRealizer owner;
  private final G.reflect.Node anchor;

  AnchorPlacementStep(AnchorEdgeRealizer owner, G.reflect.Node anchor) {
    this.owner = owner;
    this.anchor = anchor;
  }

  public boolean perform() {
    owner.placedAnchor = anchor;
    return true;
  }
}
