/*
 * Lets a drag split an edge at a node. Hit testing finds an edge under a point that lies outside
 * both end nodes. Rerouting then points that edge at a new node and adds a second edge from that
 * node onward, and divides bends, end points and labels between the two halves. For inter-edges of
 * a group hierarchy the real endpoints are updated, and target-port data moves to the new edge.
 * When rerouting is on, bends lying inside the new node can then be folded into the end point, and
 * paintEdge and computeBounds give a preview of one edge.
 */
package app.layout.edge;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class HierarchicEdgeRouter {
  private static final String TARGET_PORT_KEY = "HierarchyManager.InterEdgeData.TARGET_PORT";
  /**
   * enabled starts true and rerouting false; rerouting decides whether bends are snapped after a
   * split.
   */
  private boolean enabled;
  private boolean rerouting;
  /**
   * Class object for app.layout.edge.PathCalculator, loaded by isRoutable on first use and reused
   * afterwards.
   */
  static Class cachedClass;

  HierarchicEdgeRouter() {
    this.enabled = true;

    this.rerouting = false;
  }

  RerouteHandler createHandler() {
    return new RerouteHandler(this, null);
  }

  /**
   * The handler must be a RerouteHandler or the cast fails, and the edge handed to begin is null
   * when nothing suitable lies under the point.
   */
  void applyAt(GraphView view, double x, double y, DragHandler handler) {
    G.geom.PointD pos = new G.geom.PointD(x, y);
    G.reflect.Edge edge = findEdgeAt(view, pos);
    ((RerouteHandler)handler).begin(view.getGraph(), edge, pos);
  }

  /**
   * Builds a throwaway graph with copies of the end node shapes and a copy of the edge with
   * detached ports, so the edge that is painted selected is a copy rather than the real one.
   */
  protected void paintEdge(Graphics2D g, EdgeShape r, G.geom.PointD pos) {
    GraphModel g2 = new GraphModel();
    g2.createNode(r.getSourceShape().copy());
    // A self-loop gets a single node, so firstNode and lastNode below are the same node.
    if (!r.getEdge().isSelfLoop()) {
      g2.createNode(r.getTargetShape().copy());
    }

    EdgeShape r2 = r.copy();
    r2
      .setSourcePort(new DetachedPort(r2
        .getSourcePort()));
    r2.setTargetPort(new DetachedPort(r2
      .getTargetPort()));

    g2.createEdge(g2.firstNode(), g2
        .lastNode(), r2);

    r2.setSelected(true);
    r2.paint(g);
  }

  protected Rectangle computeBounds(EdgeShape r, G.geom.PointD pos) {
    Rectangle2D.Double r2 = new Rectangle2D.Double(0.0D, 0.0D, -1.0D, -1.0D);

    r.addToBounds(r2);
    r.getSourceShape().addToBounds(r2);
    r.getTargetShape().addToBounds(r2);

    // Flooring the minimum and ceiling the maximum makes the integer rectangle cover the whole
    // box; x from 1.5 to 4.2 gives x1 = 1, x2 = 5, width 4.
    int x1 = (int)Math.floor(r2.getX());
    int y1 = (int)Math.floor(r2.getY());
    int x2 = (int)Math.ceil(r2.getX() + r2.getWidth());
    int y2 = (int)Math.ceil(r2.getY() + r2.getHeight());

    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  // An edge counts as hit only if the point lies outside both end nodes (or their port constraints).
  protected G.reflect.Edge findEdgeAt(GraphView view, G.geom.PointD pos) {
    double x = pos.getX();
    double y = pos.getY();

    G.reflect.Edge edge = hitEdge(view, x, y);
    GraphModel g = view.getGraph();
    if (edge != null && edge.getGraph() == g) {
      EdgeShape r = g.getEdgeShape(edge);

      PortConstraint sp = PortConstraint.getSourceConstraint(r);
      if (sp == null ? !g.getNodeShape(edge.source()).contains(x, y) : !sp.contains(x, y)) {

        PortConstraint tp = PortConstraint.getTargetConstraint(r);
        if (tp == null ? !g.getNodeShape(edge.target()).contains(x, y) : !tp.contains(x, y)) {
          return edge;
        }
      }
    }
    return null;
  }

  /**
   * A direct edge hit is returned as it is. A bend, port or label hit yields its edge only when
   * that edge is visible and its shape itself contains the point.
   */
  private G.reflect.Edge hitEdge(GraphView view, double x, double y) {
    HitResult hit = hitTest(view, x, y);

    if (hit.hitsEdge())
      return hit.getHitEdge();
    if (hit.hitsBend()) {
      G.reflect.Edge edge = hit.getHitBend().getEdge();
      EdgeShape r = view.getGraph().getEdgeShape(edge);

      if (r.isVisible() &&
        r
        .contains(x, y)) return edge;

    } else if (hit.hitsPort()) {
      G.reflect.Edge edge = hit.getHitPort().getEdge();
      EdgeShape r = view.getGraph().getEdgeShape(edge);

      if (r.isVisible() &&
        r
        .contains(x, y)) return edge;

    } else if (hit.hitsLabel()) {
      EdgeShape r = hit.getHitLabel().getOwner();

      if (r.isVisible() &&
        r.contains(x, y)) {
        return r.getEdge();
      }
    }

    return null;
  }

  /**
   * The whole split sits inside one beginUpdate/endUpdate pair, and finally makes sure endUpdate
   * runs even when rerouting throws.
   */
  protected void reroute(GraphModel g, G.reflect.Edge edge, G.geom.PointD targetPos, G.reflect.Node newTgt) {
    g.beginUpdate();
    try {
      rerouteEdge(g, edge, targetPos, newTgt);
    } finally {
      g.endUpdate();
    }
  }

  private void rerouteEdge(GraphModel g, G.reflect.Edge edge, G.geom.PointD targetPos, G.reflect.Node newTgt) {
    boolean z = NodeShape.shortCircuit;
    g.recordEdges(new G.reflect.EdgeList(edge).edges());

    EdgeShape r = g.getEdgeShape(edge);
    // Label boxes are saved before any bends change, because later each label's new boxes on the
    // two halves are compared with these.
    G.geom.LabelBox[] labelBoxes = new G.geom.LabelBox[r.labelCount()];
    for (int i = 0; i < labelBoxes.length; i++) {
      labelBoxes[i] = r.getLabel(i).getBox();

      if (z) break;
    }

    EdgeShape r2 = r.copy();

    // With three bends, segment 0 runs from the source port to bend 0 and segment 3 runs from bend
    // 2 to the target port; -1 means no distance beat infinity.
    int segmentIdx = nearestSegment(r, targetPos);
    if (segmentIdx > -1) {
      targetPos = adjustedTarget(g, edge, r, segmentIdx, targetPos);

      moveEndpoint(g, edge, newTgt, r2);

      // from is the original edge when it now ends at newTgt and otherwise the copy; to is the
      // other half.
      EdgeShape from = (edge.target() == newTgt) ? r : r2;
      EdgeShape to = (edge.target() == newTgt) ? r2 : r;

      // A hit on the first segment leaves from without bends, and a hit on the last segment (index
      // bendCount) leaves to without any.
      if (segmentIdx < 1) {
        from
          .clearBends();
      } else if (segmentIdx >
        r.bendCount() - 1) {
        to
          .clearBends();
      } else {
        // one edge keeps the bends before the picked segment, the other the rest
        for (int j = from.bendCount() - 1; j >= segmentIdx; j--) {
          from.removeBend(from.getBend(j));

          if (z)
            break;
        }
        for (int j = segmentIdx - 1; j >= 0; j--) {
          to.removeBend(to.getBend(j));

          if (z) {
            break;
          }
        }
      }
    } else {
      moveEndpoint(g, edge, newTgt, r2);
    }

    EdgeShape from = (edge.target() == newTgt) ? r : r2;
    EdgeShape to = (edge.target() == newTgt) ? r2 : r;

    NodeShape tgtHandle = g.getNodeShape(newTgt);
    // A point outside the new node falls back to that node's center.
    if (!tgtHandle.contains(targetPos.getX(), targetPos.getY())) {

      targetPos = new G.geom.PointD(tgtHandle
          .getCenterX(), tgtHandle
          .getCenterY());
    }

    // Both halves meet at targetPos: to starts there and from ends there.
    g.setSourcePoint(to.getEdge(), targetPos);
    g.setTargetPoint(from.getEdge(), targetPos);

    PortConstraint.setSourceConstraint(null, to);
    PortConstraint.setTargetConstraint(null, from);

    // Each label stays on whichever half puts it nearer its old anchor and is removed from the
    // other, and ties keep it on r. Walking the indices downward stops a removal from shifting
    // labels not yet visited.
    for (int i = labelBoxes.length; i-- > 0; ) {
      EdgeLabel bFrom = r.getLabel(i);
      EdgeLabel bTo = r2.getLabel(i);
      if (z) {
        return;
      }

      if (squaredDistance(labelBoxes[i], bFrom.getBox
        ()) > squaredDistance(labelBoxes[i], bTo
        .getBox())) {
        bTo.setPosition(bTo
            .findPosition(labelBoxes[i]));
        r.removeLabel(i);
      } else {
        bFrom.setPosition(bFrom
            .findPosition(labelBoxes[i]));
        r2.removeLabel(i);
      }
    }
    // The snapping hook runs first for the original edge and then for the new edge built from r2.
    beforeReroute(g, edge, newTgt);
    afterReroute(g, r2
        .getEdge(), newTgt);
  }

  /**
   * For an inter-edge whose graph target is its real target, the real target becomes newTgt and a
   * new edge runs from newTgt to that target. If instead its graph source is its real source, the
   * real source becomes newTgt and a new edge runs from that source to newTgt.
   */
  private static void moveEndpoint(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt, EdgeShape tgtData) {
    boolean z = NodeShape.shortCircuit;
    G.B.grouping.GroupHierarchy clazz = g.getHierarchy();
    G.reflect.Node oldSrc;
    if (clazz != null && clazz.isInterEdge(edge)) {

      if (edge.target() == clazz
          .getRealTarget(edge)) {
        oldSrc = edge.target();
        clazz.setRealEndpoints(edge, clazz
            .getRealSource(edge), newTgt);
        g.createEdge(newTgt, oldSrc, tgtData);

        if (!z) return;
      }

      if (edge.source() == clazz
          .getRealSource(edge)) {
        oldSrc = edge.source();
        clazz.setRealEndpoints(edge, newTgt, clazz
            .getRealTarget(edge));
        g.createEdge(oldSrc, newTgt, tgtData);

        if (!z) return;
      }

      // Here neither graph end matches its real end: the real target moves to newTgt, the new edge
      // is registered with real endpoints newTgt and the old real target, and any TARGET_PORT
      // value moves from the old edge's data to the new edge's.
      Object data = clazz.getInterEdgeData(edge).getValue("HierarchyManager.InterEdgeData.TARGET_PORT");

      G.reflect.Node oldTgt = clazz.getRealTarget(edge);
      oldSrc = edge.target();
      clazz.setRealEndpoints(edge, clazz
          .getRealSource(edge), newTgt);
      G.reflect.Edge e = g.createEdge(newTgt, oldSrc, tgtData);
      clazz.registerInterEdge(e, newTgt, oldTgt);

      if (data == null)
        return;
      clazz
        .getInterEdgeData(edge).removeValue("HierarchyManager.InterEdgeData.TARGET_PORT");
      clazz
        .getInterEdgeData(e).putValue("HierarchyManager.InterEdgeData.TARGET_PORT", data);

      if (!z) return;
    }
    // Without an inter-edge, the edge is redirected to newTgt and a new edge runs from newTgt to
    // the old target.
    oldSrc = edge.target();
    g.changeEdge(edge, edge.source(), newTgt);
    g.createEdge(newTgt, oldSrc, tgtData);
  }

  /**
   * Only anchor points are compared, so label sizes play no part in which half keeps a label.
   */
  private static double squaredDistance(G.geom.LabelBox n1, G.geom.LabelBox n2) {
    G.geom.PointD a = n1.getAnchor();
    G.geom.PointD b = n2.getAnchor();
    double xDiff = b.getX() - a.getX();
    double yDiff = b.getY() - a.getY();

    return xDiff * xDiff + yDiff * yDiff;
  }

  /**
   * Walks from the source port through each bend to the target port and measures the squared
   * distance from the point to each segment. Because the comparison is strict, a tie keeps the
   * earlier segment, and an edge without bends yields 0.
   */
  protected int nearestSegment(EdgeShape r, G.geom.PointD targetPos) {
    boolean z = NodeShape.shortCircuit;
    double x = targetPos.getX();
    double y = targetPos.getY();

    int segment = -1;
    double minDist = Double.POSITIVE_INFINITY;

    int seg = 0;
    EdgePort path = r.getSourcePort();

    NodeShape handle = r.getSourceShape();
    double xSrc = path.getX(handle);
    double ySrc = path.getY(handle);

    double dist;
    for (BendCursor cursor = r.bends(); cursor.ok(); seg++) {
      Bend elem = cursor.current();

      double arg1 = elem.getX();
      double arg2 = elem.getY();
      if (minDist > (dist =
          Line2D.ptSegDistSq(xSrc, ySrc, arg1, arg2, x, y))) {
        minDist = dist;
        segment = seg;
      }

      xSrc = arg1;
      ySrc = arg2;
      cursor.next();

      if (z) break;
    }
    path = r.getTargetPort();
    handle = r.getTargetShape();
    if (minDist > (dist =
        Line2D.ptSegDistSq(xSrc, ySrc, path
          .getX(handle), path.getY(handle), x, y)))
    {
      segment = seg;
    }
    return segment;
  }

  /**
   * Projects the point onto the chosen segment, using the source point, the bends and the target
   * point as vertices; self-loops and non-polyline shapes get the point back unchanged.
   */
  private static G.geom.PointD adjustedTarget(GraphModel g, G.reflect.Edge edge, EdgeShape r, int segment, G.geom.PointD targetPos) {
    boolean z = NodeShape.shortCircuit;
    double x = targetPos.getX();
    double y = targetPos.getY();

    if (!edge.isSelfLoop() && r instanceof PolylineEdgeShape) {

      G.geom.PointD prevPos = g.getSourcePoint(edge);
      G.geom.PointD pos = null;

      int seg = 0;

      BendCursor cursor = r.bends();
      while (cursor.ok()) {
        Bend elem = cursor.current();
        pos = new G.geom.PointD(elem.getX(), elem.getY());

        if (z) {
          break;
        }

        if (segment == seg) {
          return G.geom.Geometry.projectOnSegment(x, y, prevPos
              .getX(), prevPos.getY(), pos
              .getX(), pos.getY());
        }

        prevPos = pos;
        seg++;

        cursor.next();
      }

      // Reached for the last segment, which ends at the target point.
      if (!cursor.ok()) {
        pos = g.getTargetPoint(edge);
      }

      return G.geom.Geometry.projectOnSegment(x, y, prevPos
          .getX(), prevPos.getY(), pos
          .getX(), pos.getY());
    }

    return targetPos;
  }

  protected void beforeReroute(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt) {
    applyIfEnabled(g, edge, newTgt);
  }

  protected void afterReroute(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt) {
    applyIfEnabled(g, edge, newTgt);
  }

  /**
   * Snapping happens only when rerouting is switched on, which it is not by default, and the
   * edge's shape is routable.
   */
  private void applyIfEnabled(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt) {
    if (getRerouting() && isRoutable(g, edge, newTgt))
      snapToPorts(g, edge, newTgt);
  }

  public boolean getRerouting() {
    return this.rerouting;
  }

  public void setRerouting(boolean rerouting) {
    this.rerouting = rerouting;
  }

  /**
   * Polyline shapes qualify directly. A ProfiledEdge qualifies when the registry entry for its
   * style key and the PathCalculator class is a SegmentPainter or PolylinePainter, and anything
   * else does not.
   */
  protected boolean isRoutable(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt) {
    EdgeShape er = g.getEdgeShape(edge);

    if (er instanceof PolylineEdgeShape) {
      return true;
    }
    if (er instanceof ProfiledEdge) {

      Object data = ProfiledEdge.getRegistry()
        .get(((ProfiledEdge)er)
          .getStyleKey(), cachedClass = (cachedClass ==
          null) ? loadClass("app.layout.edge.PathCalculator") : 
          cachedClass);

      return ((
        data instanceof SegmentPainter) || (
        data instanceof PolylinePainter));
    }

    return false;
  }

  // Moves bends lying inside the new end node into the edge's end point.
  protected void snapToPorts(GraphModel g, G.reflect.Edge edge, G.reflect.Node newTgt) {
    boolean z = NodeShape.shortCircuit;
    EdgeShape er = g.getEdgeShape(edge);
    NodeShape tgtHandle = g.getNodeShape(newTgt);
    Bend elem;
    // When newTgt is the source, bends are taken from the front: each one inside the node becomes
    // the source point and is removed. This stops at the first bend outside, at minBendCount, or
    // when removal returns null, and a source port constraint blocks it entirely.
    if (edge.source() == newTgt) {
      if (PortConstraint.getSourceConstraint(er) != null)
        return;
      BendCursor cursor = er.bends();
      do {
        if (!cursor.ok() || er
          .bendCount() <= er
          .minBendCount())
          return;
        elem = cursor.current();

        if (!tgtHandle.contains(elem.getX(), elem.getY()))
          return;
        g.setSourcePoint(edge, elem
          .getLocation());

        if (er.removeBend(elem) == null)
          return;
        cursor.next();
      } while (!z);
    }

    // At the target end the same is done from the last bend backward, unless a target port
    // constraint is set.
    if (PortConstraint.getTargetConstraint(er) == null) {
      BendCursor cursor = er.bends();
      cursor.toLast();
      while (cursor.ok() && er
        .bendCount() > er
        .minBendCount()) {
        elem = cursor.current();

        if (!tgtHandle.contains(elem.getX(), elem.getY()))
          break;
        g.setTargetPoint(edge, elem
          .getLocation());

        if (er.removeBend(elem) == null)
          break;
        cursor.prev();

        if (z) {
          break;
        }
      }
    }
  }

  private static HitResult hitTest(GraphView v, double x, double y) {
    return v.hitTest(x, y, -1, true);
  }

  /**
   * A missing class is rethrown as the unchecked NoClassDefFoundError.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
