/*
 * Edge realizer whose overlay is the edge shape itself, registered with itself, the canvas and any
 * observer before the base start runs.
 */
package app.layout.edge;

class DefaultEdgeRealizer extends BaseEdgeRealizer {

  /**
   * Splits the spec into source and target ports and nodes, and passes the spec itself on as the
   * layout source.
   */
  DefaultEdgeRealizer(Layouter layouter, GraphModel graph, LayoutSpec spec, AnimationListener listener, long duration, AnimationCallback callback, GraphView view) {
    this(layouter, graph, LayoutSpec.sourcePortOf(spec), LayoutSpec.targetPortOf(spec), LayoutSpec.sourceNodeOf(spec), LayoutSpec.targetNodeOf(spec), spec, listener, duration, callback, view);
  }

  DefaultEdgeRealizer(Layouter layouter, GraphModel graph, G.layout.PortData sourcePort, G.layout.PortData targetPort, G.layout.NodeData sourceNode, G.layout.NodeData targetNode, G.layout.LayoutSource source, AnimationListener listener, long duration, AnimationCallback callback, GraphView view) {
    super(layouter, graph, sourcePort, targetPort, sourceNode, targetNode, source, listener, duration, callback, view);
  }

  public void start() {
    overlay = new ShapeDrawable(shape);
    addDrawable(overlay);
    canvas.addDrawable(overlay);
    if (observer != null) {
      observer.addDrawable(overlay);
    }
    super.start();
  }
}
