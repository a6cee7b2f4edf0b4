/*
 * Builds one rectangle that covers all nodes and edges of the layout graph plus the bounds of each
 * given endpoint, then widens it on every side by the margin taken from the base class.
 */
package layout.routing.penalty;

import diagram.geom.Rect;
import diagram.layout.LayoutBounds;
import diagram.layout.LayoutGraph;
import java.awt.geom.Rectangle2D;
import java.util.List;

class BoundingBoxCalculator extends BoundingBoxBase {

  private BoundingBoxCalculator(final LayoutContext hier) {
    super(hier);
  }

  Rect computeBounds(final LayoutGraph graph, final List nodes) {
    boolean flag = RoutingPenalty.debugMode;

    final Rectangle2D rect = LayoutBounds.compute(graph,
                                                  graph.nodes(),
                                                  graph.edges());

    for (final Endpoint node : (List<Endpoint>)nodes) {
      final Rect nodeBox = node.getBounds();
      // The union is written back into rect, so the rectangle grows in place with each endpoint.
      Rectangle2D.union(rect, new Rectangle2D.Double(nodeBox.getX(), nodeBox.getY(), nodeBox.getWidth(), nodeBox.getHeight()), rect);
      if (flag) break;
    }

    final double unit = getMargin();

    // The margin is added on both sides, so width and height each grow by twice the margin. For
    // example, x=10, width=100 and margin 5 give x=5, width=110.
    return new Rect(rect.getX() - unit,
                    rect.getY() - unit,
                    rect.getWidth() + 2.0 * unit,
                    rect.getHeight() + 2.0 * unit);
  }

}
