/*
 * Task sequence that looks up the hierarchy's anchor node for its graph when built, exposes it
 * through a static accessor, and can queue a setup task.
 */
package app.layout.edge;

class AnchorEdgeRealizer extends TaskSequence {
  private final G.reflect.Node portAnchor;

  AnchorEdgeRealizer(GraphModel graph, G.B.grouping.GroupHierarchy model, int index) {
    super(graph, model, index);
    this.portAnchor = hierarchy.anchorNodeOf(this.graph);
  }

  void addAnchor() {
    tasks.add(new LayoutSetupTask(this, null));
  }

  static G.reflect.Node getPortAnchor(AnchorEdgeRealizer realizer) {
    return realizer.portAnchor;
  }
}
