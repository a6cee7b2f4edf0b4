package layout.routing.penalty;

/** An edge end that is tied to a label rather than to a node. */
class LabelAnchor {
  private final Object label;

  LabelAnchor(Object label) {
    this.label = label;
  }

  Object getLabel() {
    return label;
  }
}
