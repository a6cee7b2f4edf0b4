package app.layout.edge;

import app.geom.PointD;
import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.layout.edge.hierarchy.HierarchyModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Edge ends remembered relative to a group node and restored after it changed. */
class InterEdgeDataManagerTest {
  private final ViewGraph graph = new ViewGraph();
  private final HierarchyModel hierarchy = new HierarchyModel(graph);
  private final InterEdgeDataManager manager = new InterEdgeDataManager();

  @Test
  void endsAreSavedAndScaledToTheNewSize() {
    GraphNode group = graph.createNode(0, 0, 100, 50);
    GraphNode other = graph.createNode(300, 0, 20, 20);
    hierarchy.setGroupNode(group);
    GraphEdge edge = graph.createEdge(group, other);
    graph.setSourcePointAbs(edge, new PointD(100, 25)); // middle of the right side
    graph.edgeViewOf(edge).addPoint(200, 25);
    graph.addDataLookup(DataKeys.ROUTED_EDGES, e -> true);
    graph.edgeViewOf(edge).sourceSide = 2;

    manager.initNodeData(group);
    assertEquals(0, graph.edgeViewOf(edge).sourceSide, "the side is taken while the group changes");
    graph.nodeViewOf(group).setSize(200, 50);
    graph.edgeViewOf(edge).clearPoints();
    manager.removeNodeData(group);

    assertEquals(new PointD(200, 25), graph.sourcePointAbs(edge), "still the middle of the right side");
    assertEquals(1, graph.edgeViewOf(edge).pointCount());
    assertEquals(new PointD(200, 25), graph.edgeViewOf(edge).point(0));
    assertEquals(2, graph.edgeViewOf(edge).sourceSide);

    graph.edgeViewOf(edge).addPoint(1, 1);
    manager.removeNodeData(group); // the record is gone: nothing changes
    assertEquals(2, graph.edgeViewOf(edge).pointCount());
  }

  @Test
  void portOfTheInnerEndIsRestored() {
    GraphNode group = graph.createNode(0, 0, 100, 100);
    GraphNode inner = graph.createNode(10, 10, 20, 20);
    GraphNode outside = graph.createNode(300, 0, 20, 20);
    hierarchy.setGroupNode(group);
    hierarchy.setParent(inner, group);
    GraphEdge edge = graph.createEdge(inner, outside);
    EdgeView view = graph.edgeViewOf(edge);
    EdgePort port = new EdgePort(graph.nodeViewOf(inner), 10, 0);
    EdgePort.applyAsSource(port, view);

    manager.initNodeData(group);
    EdgePort.applyAsSource(null, view);
    manager.removeNodeData(group);

    assertSame(port, EdgePort.sourcePortOf(view));
    assertEquals(new PointD(30, 20), graph.sourcePointAbs(edge));
  }
}
