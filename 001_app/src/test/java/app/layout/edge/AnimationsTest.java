package app.layout.edge;

import G.reflect.Node;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** View animations. */
class AnimationsTest {
  private final GraphModel graph = new GraphModel();
  private final GraphView view = new GraphView(graph);

  @Test
  void zoomIsInterpolatedInLogSpace() {
    view.setZoom(1);
    ExponentialZoomAnimation zoom = new ExponentialZoomAnimation(view, 4, null, 300, null);
    zoom.start();
    zoom.update(0.5);
    assertEquals(2.0, view.getZoom(), 1e-12);
    zoom.update(1.0);
    assertEquals(4.0, view.getZoom());
  }

  @Test
  void edgeIsShownAsTwoOverlaySegmentsWhoseBendsMoveWithTheHandle() {
    Node a = graph.createNode(new NodeShape(0, 0, 20, 20));
    Node b = graph.createNode(new NodeShape(200, 200, 20, 20));
    EdgeShape edge = new EdgeShape();
    edge.appendBend(110, 10);
    edge.appendBend(110, 210);
    edge.setTargetArrow(Arrow.STANDARD);
    graph.createEdge(a, b, edge);
    List<String> calls = new ArrayList<>();
    AnimationCallback callback = new AnimationCallback() {
      public void refresh() {
      }

      public void overlayAdded(OverlayGraph overlay) {
        calls.add("added");
      }

      public void overlayRemoved(OverlayGraph overlay) {
        calls.add("removed");
      }
    };
    OrthogonalEdgeRealizer animation = new OrthogonalEdgeRealizer(edge, edge.copy(), edge.copy(), true, null, 100, callback);

    animation.start();
    assertFalse(edge.isVisible());
    assertEquals(1, graph.getOverlays().size());
    OverlayGraph overlay = graph.getOverlays().get(0);
    assertEquals(List.of(0, 2), bendCounts(overlay));
    animation.update(0.5); // half the path length lies just past the first bend
    assertEquals(List.of(1, 1), bendCounts(overlay));
    animation.update(1.0);
    assertEquals(List.of(2, 0), bendCounts(overlay));
    assertSame(Arrow.STANDARD, edge.getTargetArrow(), "arrows are put back after reading the path");

    animation.finish();
    assertTrue(edge.isVisible());
    assertTrue(graph.getOverlays().isEmpty());
    assertEquals(List.of(0, 0), bendCounts(overlay));
    assertEquals(List.of("added", "removed"), calls);
  }

  @Test
  void edgeRealizersShowTheirOverlayWhileRunning() {
    LayoutSpec spec = new LayoutSpec(new G.layout.PortData(0, 0), new G.layout.PortData(0, 0),
        new G.layout.NodeData(0, 0, 20, 20), new G.layout.NodeData(100, 0, 20, 20), List.of(new Point2D.Double(60, 50)));
    DefaultEdgeRealizer plain = new DefaultEdgeRealizer(null, graph, spec, new NoOpListener(), 100, null, view);
    BoundsEdgeRealizer bounds = new BoundsEdgeRealizer(null, graph, spec, null, 100, null, view);

    plain.start();
    bounds.start();
    assertEquals(2, view.getDrawables().size());
    assertEquals(new java.awt.Rectangle(10, 10, 100, 40), plain.overlay.getBounds());
    assertEquals(new java.awt.Rectangle(0, 0, 120, 60), bounds.overlay.getBounds(), "grown by 10 on every side");
    plain.update(0.25);
    assertEquals(0.25f, plain.overlay.getAlpha());
    plain.finish();
    bounds.finish();
    assertTrue(view.getDrawables().isEmpty());
  }

  @Test
  void portSyncListenerHidesTheEdgeAndCopiesTheOtherAtTheEnd() {
    EdgeShape primary = new EdgeShape();
    EdgeShape secondary = new EdgeShape();
    secondary.setLineColor(Color.RED);
    secondary.setTargetArrow(Arrow.STANDARD);
    PortSyncListener listener = new PortSyncListener(primary, secondary);
    listener.onStart();
    assertFalse(primary.isVisible());
    listener.onEnd();
    assertTrue(primary.isVisible());
    assertEquals(Color.RED, primary.getLineColor());
    assertSame(Arrow.STANDARD, primary.getTargetArrow());
  }

  private static List<Integer> bendCounts(OverlayGraph overlay) {
    List<Integer> counts = new ArrayList<>();
    for (G.reflect.EdgeCursor c = overlay.edgeCursor(); c.ok(); c.next()) {
      counts.add(overlay.getEdgeShape(c.edge()).bendCount());
    }
    return counts;
  }
}
