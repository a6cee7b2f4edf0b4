package app.layout.edge;

import G.geom.PointD;
import G.reflect.Edge;
import G.reflect.Node;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * An edge from a (centre 10,10) over bends (50,100) and (150,100) to b (centre 210,10) is
 * split onto a node n around (100,100).
 */
class HierarchicEdgeRouterTest {
  private final GraphModel graph = new GraphModel();
  private final Node a = graph.createNode(new NodeShape(0, 0, 20, 20));
  private final Node b = graph.createNode(new NodeShape(200, 0, 20, 20));
  private final Node n = graph.createNode(new NodeShape(90, 90, 20, 20));
  private final EdgeShape shape = new PolylineEdgeShape();
  private final Edge edge;
  private final HierarchicEdgeRouter router = new HierarchicEdgeRouter();

  HierarchicEdgeRouterTest() {
    shape.appendBend(50, 100);
    shape.appendBend(150, 100);
    shape.addLabel(0.1, 10, 10);
    shape.addLabel(0.9, 10, 10);
    edge = graph.createEdge(a, b, shape);
  }

  @Test
  void pickedEdgeIsSplitAtTheNodeWithBendsAndLabelsDivided() {
    RerouteHandler handler = router.createHandler();
    router.applyAt(new GraphView(graph), 100, 100, handler);
    assertSame(edge, handler.getEdge());
    handler.drop(n);

    Edge second = lastEdge();
    assertSame(a, edge.source());
    assertSame(n, edge.target());
    assertSame(n, second.source());
    assertSame(b, second.target());
    EdgeShape rest = graph.getEdgeShape(second);
    assertEquals(1, shape.bendCount());
    assertEquals(50, shape.getBend(0).getX());
    assertEquals(1, rest.bendCount());
    assertEquals(150, rest.getBend(0).getX());
    assertEquals(100, graph.getTargetPoint(edge).getX());
    assertEquals(100, graph.getSourcePoint(second).getX());
    assertEquals(1, shape.labelCount(), "the label near a stays");
    assertEquals(1, rest.labelCount(), "the label near b moves");
    assertEquals(1, graph.getUpdateCount());
    assertNotNull(graph.getRecordedShape(edge));
  }

  @Test
  void pointOutsideTheNodeFallsBackToItsCentreAndNoEdgeIsPickedInsideAnEndNode() {
    router.reroute(graph, edge, new PointD(130, 130), n);
    assertEquals(new PointD(100, 100).toString(), graph.getTargetPoint(edge).toString());

    RerouteHandler handler = router.createHandler();
    router.applyAt(new GraphView(graph), 10, 10, handler);
    assertNull(handler.getEdge());
  }

  @Test
  void withReroutingBendsInsideTheNewNodeAreSnapped() {
    shape.clearBends();
    shape.appendBend(95, 95);
    shape.appendBend(150, 100);
    router.setRerouting(true);
    router.reroute(graph, edge, new PointD(100, 100), n);

    Edge second = lastEdge();
    assertEquals(0, shape.bendCount(), "the bend inside n became the end point");
    assertEquals(new PointD(95, 95).toString(), graph.getTargetPoint(edge).toString());
    assertEquals(1, graph.getEdgeShape(second).bendCount());
  }

  @Test
  void interEdgeKeepsItsRealEndsAndItsTargetPort() {
    // a and b stand for the folders holding the edge's real ends, which live in an inner graph.
    GraphModel inside = new GraphModel();
    Node realSource = inside.createNode(new NodeShape());
    Node realTarget = inside.createNode(new NodeShape());
    G.B.grouping.GroupHierarchy hierarchy = new G.B.grouping.GroupHierarchy();
    hierarchy.registerInterEdge(edge, realSource, realTarget);
    hierarchy.getInterEdgeData(edge).putValue("HierarchyManager.InterEdgeData.TARGET_PORT", "port");
    graph.setHierarchy(hierarchy);

    router.reroute(graph, edge, new PointD(100, 100), n);

    Edge second = lastEdge();
    assertSame(n, edge.target());
    assertSame(realSource, hierarchy.getRealSource(edge));
    assertSame(n, hierarchy.getRealTarget(edge));
    assertSame(b, second.target());
    assertSame(realTarget, hierarchy.getRealTarget(second));
    assertNull(hierarchy.getInterEdgeData(edge).getValue("HierarchyManager.InterEdgeData.TARGET_PORT"));
    assertEquals("port", hierarchy.getInterEdgeData(second).getValue("HierarchyManager.InterEdgeData.TARGET_PORT"));
  }

  @Test
  void onlyPolylineLikeShapesAreRoutable() {
    ProfiledEdge profiled = new ProfiledEdge();
    Edge other = graph.createEdge(a, n, profiled);
    assertTrue(router.isRoutable(graph, edge, n));
    assertFalse(router.isRoutable(graph, other, n), "no profile yet");
    RouterProfiles registry = ProfiledEdge.getRegistry();
    registry.register("poly", registry.createDefaultHandlers());
    registry.applyTo(profiled, "poly");
    assertTrue(router.isRoutable(graph, other, n));
    registry.unregister("poly");
  }

  private Edge lastEdge() {
    Edge last = null;
    for (G.reflect.EdgeCursor c = graph.edgeCursor(); c.ok(); c.next()) {
      last = c.edge();
    }
    return last;
  }
}
