package app.layout.edge;

import app.reflect.Edge;
import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.NodeList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Nodes a, b, c with edges a-b and b-c are reinserted into a target graph that holds
 * detached counterparts of a, b and a-b; c has none and gets a stub.
 */
class SubgraphReinserterTest {
  private final Graph source = new Graph();
  private final Node a = source.createNode();
  private final Node b = source.createNode();
  private final Node c = source.createNode();
  private final Edge ab = source.createEdge(a, b);
  private final Edge bc = source.createEdge(b, c);
  private final Graph target = new Graph();
  private final Node a2 = target.createNode();
  private final Node b2 = target.createNode();
  private final Edge ab2 = target.createEdge(a2, b2);
  private final SubgraphController controller = new SubgraphController();
  private final NodeList nodes = new NodeList();

  SubgraphReinserterTest() {
    target.removeNode(a2);
    target.removeNode(b2);
    controller.putNode(a, a2);
    controller.putNode(b, b2);
    controller.putEdge(ab, ab2);
    nodes.add(a);
    nodes.add(b);
    nodes.add(c);
  }

  @Test
  void mappedElementsAreReinsertedAndTheRestGetsStubs() {
    app.hierarchy.Hierarchy hierarchy = new app.hierarchy.Hierarchy();
    Node group = new Node();
    controller.setHierarchy(target, hierarchy);
    controller.setNesting(target, new NestingContext(group));

    SubgraphReinserter moved = new SubgraphReinserter(controller, source, nodes).createMoved(target);

    assertSame(target, a2.getGraph());
    assertSame(target, b2.getGraph());
    assertSame(target, ab2.getGraph());
    assertEquals(3, target.nodeCount());
    assertEquals(2, target.edgeCount());
    Node stub = SubgraphController.mapNode(controller, source, c, target);
    assertSame(target, stub.getGraph());
    assertSame(group, hierarchy.getParent(stub));
    assertSame(stub, SubgraphController.mapEdge(controller, source, bc, target).target());
    assertSame(stub, moved.children.nodes().node(), "the moved set holds the stub");
  }

  @Test
  void counterpartInAnotherGraphIsNotTakenOver() {
    Graph elsewhere = new Graph();
    elsewhere.reInsertNode(b2);
    new SubgraphReinserter(controller, source, nodes).reinsert(target);

    assertSame(elsewhere, b2.getGraph());
    assertNull(ab2.getGraph(), "an edge whose end is elsewhere stays out");
    assertNotSame(b2, SubgraphController.mapNode(controller, source, b, target));
  }
}
