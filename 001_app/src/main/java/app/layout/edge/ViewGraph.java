/*
 * Keeps, beside the base graph structure, a box per node and a drawing per edge, each made when
 * the element is created, plus data lookups by key and an optional hierarchy. Edge end points are
 * stored relative to the centres of their end nodes. The methods ending in Abs convert to and from
 * absolute coordinates by adding or subtracting the node's current centre. resetPaths drops the
 * bends and puts both ends back on the centres.
 */
package app.layout.edge;

import app.geom.PointD;
import app.graph.DataLookup;
import app.graph.EdgeWalker;
import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.layout.edge.hierarchy.HierarchyModel;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/** A graph whose nodes have boxes and whose edges have drawings, with data registered by key. */
public class ViewGraph extends app.graph.GraphBase {
  /**
   * Keyed by identity, so each node created here maps to its own box; a node made elsewhere has
   * none, and the size and centre getters then fail on null.
   */
  private final Map<GraphNode, NodeView> nodeViews = new IdentityHashMap<>();
  private final Map<GraphEdge, EdgeView> edgeViews = new IdentityHashMap<>();
  private final Map<Object, DataLookup> data = new HashMap<>();
  private HierarchyModel hierarchy;

  public GraphNode createNode() {
    // The default box is 30 by 30 at the origin, so its centre is (15,15).
    return createNode(0.0, 0.0, 30.0, 30.0);
  }

  public GraphNode createNode(double x, double y, double width, double height) {
    GraphNode node = super.createNode();
    nodeViews.put(node, new NodeView(x, y, width, height));
    return node;
  }

  public GraphEdge createEdge(GraphNode source, GraphNode target) {
    GraphEdge edge = super.createEdge(source, target);
    edgeViews.put(edge, new EdgeView(edge));
    return edge;
  }

  public DataLookup lookupData(Object key) {
    return data.get(key);
  }

  public void addDataLookup(Object key, DataLookup lookup) {
    data.put(key, lookup);
  }

  public HierarchyModel getHierarchy() {
    return hierarchy;
  }

  public void setHierarchy(HierarchyModel hierarchy) {
    this.hierarchy = hierarchy;
  }

  public NodeView nodeViewOf(GraphNode node) {
    return nodeViews.get(node);
  }

  public EdgeView edgeViewOf(GraphEdge edge) {
    return edgeViews.get(edge);
  }

  public app.layout.EdgeLayoutData edgeLayoutOf(GraphEdge edge) {
    return edgeViewOf(edge);
  }

  public app.layout.NodeBounds boundsOf(GraphNode node) {
    return nodeViewOf(node);
  }

  public double widthOf(GraphNode node) {
    return nodeViewOf(node).getWidth();
  }

  public double heightOf(GraphNode node) {
    return nodeViewOf(node).getHeight();
  }

  public double centerXOf(GraphNode node) {
    return nodeViewOf(node).getCenterX();
  }

  public double centerYOf(GraphNode node) {
    return nodeViewOf(node).getCenterY();
  }

  public PointD centerOf(GraphNode node) {
    return new PointD(centerXOf(node), centerYOf(node));
  }

  /**
   * Adds the stored offset to the source node's centre: an offset of (5,-2) on a node centred at
   * (15,15) gives (20,13).
   */
  public PointD sourcePointAbs(GraphEdge edge) {
    PointD p = edgeViewOf(edge).sourcePoint();
    return new PointD(centerXOf(edge.source()) + p.x(), centerYOf(edge.source()) + p.y());
  }

  public PointD targetPointAbs(GraphEdge edge) {
    PointD p = edgeViewOf(edge).targetPoint();
    return new PointD(centerXOf(edge.target()) + p.x(), centerYOf(edge.target()) + p.y());
  }

  public void setSourcePointAbs(GraphEdge edge, PointD point) {
    // The inverse of sourcePointAbs; the offset is taken against the current centre, so the end
    // moves with the node when the node moves later.
    edgeViewOf(edge).setSourcePoint(new PointD(point.x() - centerXOf(edge.source()), point.y() - centerYOf(edge.source())));
  }

  public void setTargetPointAbs(GraphEdge edge, PointD point) {
    edgeViewOf(edge).setTargetPoint(new PointD(point.x() - centerXOf(edge.target()), point.y() - centerYOf(edge.target())));
  }

  /** Makes each edge a straight line between its end nodes' centres. */
  public void resetPaths(EdgeWalker edges) {
    for (; edges.hasCurrent(); edges.advance()) {
      EdgeView view = edgeViewOf(edges.current());
      view.clearPoints();
      // An offset of zero is the node centre in the relative scheme used by sourcePointAbs and
      // targetPointAbs.
      view.setSourcePoint(new PointD(0.0, 0.0));
      view.setTargetPoint(new PointD(0.0, 0.0));
    }
  }
}
