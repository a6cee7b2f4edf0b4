/*
 * Edge realizer that, on start, draws an enclosing shape around the current shape's bounds widened
 * on every side, and registers that overlay with itself, the canvas and any observer before the
 * base start runs.
 */
package app.layout.edge;

import java.awt.Rectangle;

class BoundsEdgeRealizer extends BaseEdgeRealizer {
  /**
   * Splits the spec into source and target ports and nodes, and passes the spec itself on as the
   * layout source.
   */
  BoundsEdgeRealizer(Layouter layouter, GraphModel graph, LayoutSpec spec, AnimationListener listener, long duration, AnimationCallback not,
      GraphView aux) {
    this(layouter, graph, LayoutSpec.sourcePortOf(spec), LayoutSpec.targetPortOf
        (spec), LayoutSpec.sourceNodeOf(spec), LayoutSpec.targetNodeOf(spec), spec, listener, duration, not, aux);
  }

  BoundsEdgeRealizer(Layouter layouter, GraphModel graph, G.layout.PortData sourcePort, G.layout.PortData targetPort, G.layout.NodeData sourceNode, G.layout.NodeData targetNode, G.layout.LayoutSource source, AnimationListener listener, long duration, AnimationCallback not, GraphView aux) {
    super(layouter, graph, sourcePort, targetPort, sourceNode, targetNode, source, listener, duration, not, aux);
  }


  public void start() {
    Rectangle scratch = new Rectangle(this.shape.getBounds());
    // Widens by 10 on each side, so a 40x20 box at (0,0) becomes 60x40 at (-10,-10).
    scratch.grow(10, 10);
    EnclosingShape targetRect = ShapeFactory.createEnclosing(this.shape, scratch, this.style);

    this.overlay = new ShapeDrawable(targetRect);
    addDrawable(this.overlay);
    this.canvas.addDrawable(this.overlay);
    if (this.observer != null) {
      this.observer.addDrawable(this.overlay);
    }
    super.start();
  }
}
