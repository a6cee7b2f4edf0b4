package app.layout.edge;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph whose nodes and edges have shapes. Changes may be bracketed with beginUpdate/endUpdate;
 * the shapes of edges about to change can be recorded first, so they can be put back.
 */
class GraphModel extends G.reflect.Graph {
  private final Map<G.reflect.Node, NodeShape> nodeShapes = new IdentityHashMap<>();
  private final Map<G.reflect.Edge, EdgeShape> edgeShapes = new IdentityHashMap<>();
  private final Map<G.reflect.Edge, EdgeShape> recorded = new IdentityHashMap<>();
  private final List<OverlayGraph> overlays = new ArrayList<>();
  private G.B.grouping.GroupHierarchy hierarchy;
  private int updateDepth;
  private int updateCount;

  G.reflect.Node createNode(NodeShape shape) {
    G.reflect.Node node = createNode();
    shape.node = node;
    nodeShapes.put(node, shape);
    return node;
  }

  G.reflect.Edge createEdge(G.reflect.Node source, G.reflect.Node target, EdgeShape shape) {
    G.reflect.Edge edge = createEdge(source, target);
    shape.bind(this, edge);
    edgeShapes.put(edge, shape);
    return edge;
  }

  NodeShape getNodeShape(G.reflect.Node node) {
    return nodeShapes.get(node);
  }

  EdgeShape getEdgeShape(G.reflect.Edge edge) {
    return edgeShapes.get(edge);
  }

  G.B.grouping.GroupHierarchy getHierarchy() {
    return hierarchy;
  }

  void setHierarchy(G.B.grouping.GroupHierarchy hierarchy) {
    this.hierarchy = hierarchy;
  }

  void beginUpdate() {
    updateDepth++;
  }

  /** Ends a bracket; closing the outermost one counts as one finished update. */
  void endUpdate() {
    if (--updateDepth == 0) {
      updateCount++;
    }
  }

  int getUpdateCount() {
    return updateCount;
  }

  /** Keeps a copy of each edge's shape as it is now; an edge recorded before keeps its first copy. */
  void recordEdges(G.reflect.EdgeCursor edges) {
    for (; edges.ok(); edges.next()) {
      EdgeShape shape = getEdgeShape(edges.edge());
      if (shape != null) {
        recorded.putIfAbsent(edges.edge(), shape.copy());
      }
    }
  }

  EdgeShape getRecordedShape(G.reflect.Edge edge) {
    return recorded.get(edge);
  }

  G.geom.PointD getSourcePoint(G.reflect.Edge edge) {
    EdgeShape shape = getEdgeShape(edge);
    NodeShape node = getNodeShape(edge.source());
    return new G.geom.PointD(shape.getSourcePort().getX(node), shape.getSourcePort().getY(node));
  }

  G.geom.PointD getTargetPoint(G.reflect.Edge edge) {
    EdgeShape shape = getEdgeShape(edge);
    NodeShape node = getNodeShape(edge.target());
    return new G.geom.PointD(shape.getTargetPort().getX(node), shape.getTargetPort().getY(node));
  }

  /** Moves the source end to the absolute point; the port keeps it relative to the node centre. */
  void setSourcePoint(G.reflect.Edge edge, G.geom.PointD point) {
    NodeShape node = getNodeShape(edge.source());
    getEdgeShape(edge).setSourcePort(new EdgePort(point.getX() - node.getCenterX(), point.getY() - node.getCenterY()));
  }

  void setTargetPoint(G.reflect.Edge edge, G.geom.PointD point) {
    NodeShape node = getNodeShape(edge.target());
    getEdgeShape(edge).setTargetPort(new EdgePort(point.getX() - node.getCenterX(), point.getY() - node.getCenterY()));
  }

  void addOverlay(OverlayGraph overlay) {
    overlays.add(overlay);
  }

  void removeOverlay(OverlayGraph overlay) {
    overlays.remove(overlay);
  }

  List<OverlayGraph> getOverlays() {
    return overlays;
  }
}
