package diagram.layout;

import diagram.geom.Rect;
import diagram.graph.Edge;
import diagram.graph.Node;

import java.awt.geom.Rectangle2D;
import java.util.List;

/** Bounding boxes of parts of a layout graph. */
public final class LayoutBounds {
  private LayoutBounds() {
  }

  /**
   * The smallest box holding the given nodes and edges. Edges are straight lines between node
   * centres, so they lie inside the boxes of their end nodes' union. Nothing given yields an empty
   * box (negative size) at the origin.
   */
  public static Rectangle2D compute(LayoutGraph graph, List<Node> nodes, List<Edge> edges) {
    Rectangle2D result = null;
    for (Node node : nodes) {
      result = add(result, graph.getBounds(node));
    }
    for (Edge edge : edges) {
      result = add(result, graph.getBounds(edge.source()));
      result = add(result, graph.getBounds(edge.target()));
    }
    return result != null ? result : new Rectangle2D.Double(0.0, 0.0, -1.0, -1.0);
  }

  private static Rectangle2D add(Rectangle2D sum, Rect box) {
    Rectangle2D r = new Rectangle2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    if (sum == null) {
      return r;
    }
    Rectangle2D.union(sum, r, sum);
    return sum;
  }
}
