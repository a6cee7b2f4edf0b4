package app.layout.edge;

import app.graph.GraphNode;
import app.layout.edge.hierarchy.HierarchyModel;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Interruptible layout and traversal steps. Top level: a, group g (c1, c2), b. */
class StepsTest {
  private final ViewGraph graph = new ViewGraph();
  private final HierarchyModel hierarchy = new HierarchyModel(graph);
  private final GraphNode a = graph.createNode();
  private final GraphNode g = graph.createNode();
  private final GraphNode c1 = graph.createNode();
  private final GraphNode c2 = graph.createNode();
  private final GraphNode b = graph.createNode();

  StepsTest() {
    hierarchy.setParent(a, null);
    hierarchy.setParent(g, null);
    hierarchy.setParent(b, null);
    hierarchy.setGroupNode(g);
    hierarchy.setParent(c1, g);
    hierarchy.setParent(c2, g);
  }

  @Test
  void childTaskVisitsEveryNodeAndResumesAfterAnInterrupt() {
    ChildScheduler scheduler = new ChildScheduler(hierarchy, null) {
      void visit(GraphNode node) {
        super.visit(node);
        if (node == c1) {
          interrupts.add("stop");
        }
      }
    };
    ChildNodeTask task = new ChildNodeTask(scheduler);
    assertFalse(task.perform());
    assertEquals(List.of(a, g, c1), scheduler.visited);
    assertEquals(1, scheduler.steps.size(), "the unfinished group step stays queued");

    scheduler.interrupts.clear();
    assertTrue(scheduler.run());
    assertTrue(task.perform());
    assertEquals(List.of(a, g, c1, c2, b), scheduler.visited);
    assertEquals(b.index(), scheduler.position.get());
  }

  @Test
  void batchTaskClosesABatchAtEachGroupAndStopsOnInterrupt() {
    BatchScheduler scheduler = new BatchScheduler(hierarchy, null);
    scheduler.interrupts.add("stop");
    NodeBatchTask task = new NodeBatchTask(scheduler);
    assertFalse(task.perform());
    assertTrue(scheduler.placed.isEmpty());

    scheduler.interrupts.clear();
    assertTrue(task.perform());
    assertEquals(List.of(List.of(a, g), List.of(c1, c2, b)), scheduler.batches);
    assertEquals(List.of(a, g, c1, c2, b), scheduler.placed);
    assertEquals(scheduler.placed, scheduler.routed);
    assertTrue(scheduler.steps.isEmpty());
  }

  @Test
  void setupTaskQueuesAnchorPlacementThenCompletion() {
    GraphModel model = new GraphModel();
    G.B.grouping.GroupHierarchy groups = new G.B.grouping.GroupHierarchy();
    G.reflect.Node anchor = new GraphModel().createNode(new NodeShape());
    groups.setAnchorNode(model, anchor);
    AnchorEdgeRealizer sequence = new AnchorEdgeRealizer(model, groups, 0);
    sequence.addAnchor();
    sequence.tasks.add(new NodeSelectionTask(sequence, a));

    assertTrue(sequence.run());
    assertSame(anchor, sequence.placedAnchor);
    assertTrue(sequence.completed);
    assertEquals(List.of(a), sequence.processed);
    assertEquals(a.index(), sequence.position.get());
  }

  @Test
  void steppersApplyOrUndoUntilSomethingIsQueued() {
    GraphModel model = new GraphModel();
    G.reflect.Node x = model.createNode(new NodeShape());
    G.reflect.Node y = model.createNode(new NodeShape());
    G.reflect.Edge e1 = model.createEdge(x, y, new EdgeShape());
    G.reflect.Edge e2 = model.createEdge(y, x, new EdgeShape());

    new EdgeCursorStepper(model, 0, false).run();
    assertFalse(model.getEdgeShape(e1).isVisible());
    assertFalse(model.getEdgeShape(e2).isVisible());
    new EdgeCursorStepper(model, 0, true).run();
    assertTrue(model.getEdgeShape(e1).isVisible());

    new NodeIteratorStepper(model, 0, true).run();
    assertFalse(model.getNodeShape(x).isVisible());
    NodeIteratorStepper blocked = new NodeIteratorStepper(model, 0, false);
    blocked.queue.add("wait");
    blocked.run();
    assertFalse(model.getNodeShape(y).isVisible());
    blocked.queue.clear();
    blocked.run();
    assertTrue(model.getNodeShape(x).isVisible());
    assertTrue(model.getNodeShape(y).isVisible());
  }
}
