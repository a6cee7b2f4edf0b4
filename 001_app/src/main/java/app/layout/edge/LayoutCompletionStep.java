package app.layout.edge;

/** Marks the sequence's layout as complete. */
final class LayoutCompletionStep implements Step {
  private final AnchorEdgeRealizer owner;

  LayoutCompletionStep(AnchorEdgeRealizer owner) {
    this.owner = owner;
  }

  public boolean perform() {
    owner.completed = true;
    return true;
  }
}
