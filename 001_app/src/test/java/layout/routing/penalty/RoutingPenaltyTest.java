/*
 * Tests routing penalties that an edge router adds up along a path of cell steps. The fixture
 * holds source S, target T, node N between them and group G around N. The start helper prepares
 * each penalty with reset, initSession, setupEdge and prepareRouting, in that order. The penalty
 * is then queried with computeCost for entering a step, computeHeuristic for the way still left,
 * or applyPenalties, which fills start costs for several ways out of a cell. Distances are divided
 * by the length unit 10 and then multiplied by the weights from PenaltySettings. The last test
 * covers a bounding box calculator and a segment intersection collector, both reached through
 * their declared constructors via reflection.
 */
package layout.routing.penalty;

import diagram.geom.LineSegment;
import diagram.geom.Point;
import diagram.geom.Rect;
import diagram.graph.Edge;
import diagram.graph.Node;
import diagram.layout.EdgeLabel;
import diagram.layout.LayoutGraph;
import diagram.layout.PortCandidate;
import diagram.layout.grouping.GroupHierarchy;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A small routing environment: source node S at 0..20, target node T at 100..120 (both y 0..20),
 * a node N between them at x 50..70 (y -10..30), and a group G around N. The length unit is 10.
 */
class RoutingPenaltyTest {
  private final LayoutGraph graph = new LayoutGraph();
  private final Node s = graph.createNode(new Rect(0, 0, 20, 20));
  private final Node t = graph.createNode(new Rect(100, 0, 20, 20));
  private final Node n = graph.createNode(new Rect(50, -10, 20, 40));
  private final Node g = graph.createNode(new Rect(40, -20, 40, 60));
  private final Edge edge = graph.createEdge(s, t);
  private final GroupHierarchy hierarchy = new GroupHierarchy();
  private final EdgeGrouping grouping = new EdgeGrouping();
  private final Endpoint source = new Endpoint(s, graph.getBounds(s));
  private final Endpoint target = new Endpoint(t, graph.getBounds(t));
  private final PartitionCell targetCell = cell(100, 0, 20, 20, t);
  private final ObstacleIndex obstacles = new ObstacleIndex(targetCell.getBounds());
  private final RoutingResult result = new RoutingResult();

  {
    // Marks G as a group node and adds T's bounds to the obstacle index, whose area is the target
    // cell.
    hierarchy.setGroupNode(g, true);
    obstacles.addObstacle(graph.getBounds(t));
  }

  /**
   * Builds a cell with the given bounds whose NODES data lists the nodes covering it, possibly
   * none.
   */
  private static PartitionCell cell(double x, double y, double w, double h, Node... nodes) {
    PartitionCell cell = new PartitionCell(new Rect(x, y, w, h));
    cell.setData(CellData.NODES, List.of(nodes));
    return cell;
  }

  /**
   * The bundled flag fills both boolean slots of EdgeInfo; 10 is the length unit every distance is
   * divided by.
   */
  private RoutingEnvironment env(PenaltySettings costs, double minimalDistance, Edge current, PortCandidateSet candidates, boolean bundled) {
    return new RoutingEnvironment(new RoutingConfiguration(minimalDistance, costs), new EdgeInfo(source, target, candidates, bundled, bundled),
                                  targetCell, current, 10, obstacles, result, new LayoutSettings(new RoutingStyle(15)));
  }

  /**
   * Runs the four set-up calls in order. The parallel-edge test later repeats only setupEdge and
   * prepareRouting on the same penalty to move it to a second edge.
   */
  private <P extends RoutingPenalty> P start(P penalty, RoutingEnvironment env) {
    penalty.reset();
    penalty.initSession(new RoutingSession(new EdgeRouter(graph, grouping), new RoutingSettings(null), hierarchy));
    penalty.setupEdge(env);
    penalty.prepareRouting(env);
    return penalty;
  }

  /**
   * A step without a predecessor has no entry interval; otherwise the entry is the same interval.
   */
  private static PathStep step(PathStep previous, PartitionCell cell, Interval interval) {
    return new PathStep(previous, cell, interval, previous == null ? null : interval, false, false);
  }

  /**
   * Argument order: base, distance, minimal distance, node, label, parallel, shared.
   */
  private static PenaltySettings costs(double base, double distance, double minimalDistance, double node, double label, double parallel,
                                       double shared) {
    return new PenaltySettings(base, distance, minimalDistance, node, label, parallel, shared);
  }

  @Test
  void distancePenaltyChargesTheWayLeftToTheTarget() {
    PartitionCell here = cell(30, 0, 10, 20);
    // A vertical interval (false) at x 40, spanning y 0..20.
    Interval atX40 = new Interval(0, 20, 40, false);
    // no port candidates: the target cell's sides; the left side at x 100 is 60 away
    DistancePenalty plain = start(new DistancePenalty(), env(costs(1, 2, 1, 0, 0, 0, 0), 5, edge, null, false));
    // 60 from x 40 to the target's left side at x 100, divided by 10 and multiplied by the
    // distance weight 2, gives 12.
    assertEquals(60 / 10.0 * 2, plain.computeHeuristic(step(null, here, atX40)), 1e-9);

    // a fixed candidate on the target's top, 10 right of its centre, is the point (120, 0): 80 away
    PortCandidateSet candidates = new PortCandidateSet();
    // The offsets (10, -10) are measured from T's centre (110, 10); 80 / 10 × 2 = 16.
    candidates.addTargetCandidate(new PortCandidate(1, true), target, 10, -10);
    DistancePenalty fixed = start(new DistancePenalty(), env(costs(1, 2, 1, 0, 0, 0, 0), 5, edge, candidates, false));
    assertEquals(80 / 10.0 * 2, fixed.computeHeuristic(step(null, here, atX40)), 1e-9);

    // leaving a step: the cost of each way out is its distance from where the path runs now
    PathStep first = step(null, cell(0, 0, 40, 20), atX40);
    PathStep next = step(first, here, new Interval(0, 20, 40, false));
    double[] startCosts = new double[2];
    // The way right at x 60 is 20 from x 40, costing 4. The way down is a horizontal interval
    // (true) at y 30, 10 beyond the current interval's end at y 20, costing 2.
    plain.applyPenalties(next, cell(40, 0, 20, 20), new Interval[]{new Interval(5, 10, 60, false), new Interval(40, 60, 30, true)},
                         new Direction[]{Direction.RIGHT, Direction.DOWN}, startCosts, new double[2]);
    assertEquals(20 / 10.0 * 2, startCosts[0], 1e-9);
    assertEquals(10 / 10.0 * 2, startCosts[1], 1e-9);
    // the path's first step has no entry and no start cost
    double[] none = new double[1];
    // The path's first step has no entry interval, so it gets no start cost.
    plain.applyPenalties(first, here, new Interval[]{atX40}, new Direction[]{Direction.RIGHT}, none, new double[1]);
    assertEquals(0.0, none[0]);
  }

  @Test
  void nodeCrossingPenaltyChargesEnteringANodeButNotAGroup() {
    // Node cost 5 and label cost 2; every other weight except the base is 0.
    RoutingEnvironment env = env(costs(1, 0, 0, 5, 2, 0, 0), 0, edge, new PortCandidateSet(), false);
    NodeCrossingPenalty penalty = start(new NodeCrossingPenalty(), env);
    PathStep outside = step(null, cell(30, 0, 10, 20), new Interval(0, 20, 30, false));
    // This cell lies inside both G and N; entering it costs the node cost 5 once, and G adds
    // nothing.
    PartitionCell inNode = cell(50, 0, 20, 20, g, n);
    PartitionCell inGroupOnly = cell(40, -20, 10, 10, g);

    assertEquals(5.0, penalty.computeCost(step(outside, inNode, new Interval(0, 20, 50, false))));
    // A cell covered only by group G is entered for free.
    assertEquals(0.0, penalty.computeCost(step(outside, inGroupOnly, new Interval(-20, -10, 40, false))));
    double[] startCosts = new double[3];
    // Every way out of a cell inside a node gets the node cost as its start cost.
    penalty.applyPenalties(outside, inNode, new Interval[3], new Direction[3], startCosts, new double[3]);
    assertArrayEquals(new double[]{5, 5, 5}, startCosts);

    // heuristic: the target node still has to be entered, from outside any node only
    assertEquals(5.0, penalty.computeHeuristic(outside));
    // Once the path is inside a node, the heuristic expects nothing more.
    assertEquals(0.0, penalty.computeHeuristic(step(outside, inNode, null)));
    // Here the label cost 6 exceeds the node cost 5, and the heuristic drops to 0.
    NodeCrossingPenalty cheaper = start(new NodeCrossingPenalty(), env(costs(1, 0, 0, 5, 6, 0, 0), 0, edge, new PortCandidateSet(), false));
    assertEquals(0.0, cheaper.computeHeuristic(outside), "not a lower bound when labels cost more");
  }

  @Test
  void edgeLabelCrossingPenaltyChargesForeignLabelsOnly() {
    Edge other = graph.createEdge(s, n);
    // A label of another edge, covering x 80..90 and y 0..10.
    EdgeLabel label = graph.addLabel(other, new Rect(80, 0, 10, 10));
    PartitionCell labelled = cell(80, 0, 10, 10);
    // The weights 0.5 + 1.0 = 1.5, multiplied by label cost 4, give 6 on entry.
    labelled.setData(CellData.LABEL_WEIGHTS, List.of(0.5, 1.0));
    labelled.setData(CellData.LABELS, List.of(label));
    PathStep before = step(null, cell(70, 0, 10, 10), new Interval(0, 10, 70, false));

    EdgeLabelCrossingPenalty penalty = start(new EdgeLabelCrossingPenalty(), env(costs(1, 0, 0, 0, 4, 0, 0), 0, edge, null, false));
    assertEquals(6.0, penalty.computeCost(step(before, labelled, new Interval(0, 10, 80, false))));
    // The cell below holds no label data, so entering it is free.
    assertEquals(0.0, penalty.computeCost(step(before, cell(70, 10, 10, 10), new Interval(70, 80, 10, true))));
    double[] startCosts = new double[2];
    penalty.applyPenalties(before, labelled, new Interval[2], new Direction[2], startCosts, new double[2]);
    assertArrayEquals(new double[]{6, 6}, startCosts);

    // the label of an edge of the own group is crossed for free
    grouping.setGroupId(edge, "bundle");
    // With both edges in the same group, the label no longer counts.
    grouping.setGroupId(other, "bundle");
    double[] grouped = new double[2];
    penalty.applyPenalties(before, labelled, new Interval[2], new Direction[2], grouped, new double[2]);
    assertArrayEquals(new double[]{0, 0}, grouped);

    // The heuristic from a step before the label equals the label cost 4.
    assertEquals(4.0, penalty.computeHeuristic(before));
  }

  @Test
  void parallelEdgePenaltyChargesTheSecondEdgeOfAPairWhereTheFirstEnded() {
    // A horizontal interval (true) reduced to the point (110, 0) on T's top side, where the first
    // edge's path ends.
    Interval end = new Interval(110, 110, 0, true);
    PathStep last = new PathStep(null, targetCell, end, null, true, false);
    result.setPath(edge, new RoutePath(List.of(last)));
    // Parallel cost 4 and shared cost 3, with the bundled flag set.
    ParallelEdgePenalty penalty = start(new ParallelEdgePenalty(), env(costs(1, 0, 0, 0, 0, 4, 3), 0, edge, null, true));
    assertEquals(0.0, penalty.computeHeuristic(last), "the first edge of a pair never pays");
    // Reporting the first edge as routed lets the penalty keep its end point for the next edge.
    penalty.onEdgeRouted(penalty.getEnvironment());

    // The reverse edge from T to S forms the pair with the first one.
    Edge back = graph.createEdge(t, s);
    RoutingEnvironment second = env(costs(1, 0, 0, 0, 0, 4, 3), 0, back, null, true);
    penalty.setupEdge(second);
    penalty.prepareRouting(second);
    // A step at the first edge's end point is charged 10; one 5 to the side at x 105 costs
    // nothing.
    assertEquals(10.0, penalty.computeHeuristic(new PathStep(null, targetCell, new Interval(110, 110, 0, true), null, true, false)));
    assertEquals(0.0, penalty.computeHeuristic(new PathStep(null, targetCell, new Interval(105, 105, 0, true), null, true, false)));
    assertEquals(0.0, penalty.computeHeuristic(new PathStep(null, targetCell, end, null, true, true)), "a final step is free");

    PathStep near = step(null, cell(85, 0, 10, 20), null);
    PathStep far = step(null, cell(30, 0, 10, 20), null);
    // Reaching the end interval from the cell at x 85..95 just left of T costs the shared cost 3;
    // reaching it from a distant cell at x 30..40 costs nothing.
    assertEquals(3.0, penalty.computeCost(step(near, targetCell, end)));
    assertEquals(0.0, penalty.computeCost(step(far, cell(40, 0, 10, 20), end)));
  }

  @Test
  void boundingBoxAndSegmentCrossingsAreComputed() throws Exception {
    // The declared constructor is opened with setAccessible before the instance is created.
    Constructor<BoundingBoxCalculator> ctor = BoundingBoxCalculator.class.getDeclaredConstructor(LayoutContext.class);
    ctor.setAccessible(true);
    Rect area = ctor.newInstance(new LayoutContext(5)).computeBounds(graph, List.of(new Endpoint(null, new Rect(130, 40, 10, 10))));
    // All nodes plus the extra rectangle span x 0..140 and y -20..50. Widened by 5 on each side,
    // that gives x -5, y -25, width 150 and height 80.
    assertEquals(List.of(-5.0, -25.0, 150.0, 80.0), List.of(area.getX(), area.getY(), area.getWidth(), area.getHeight()));

    Constructor<EdgeSegmentAdder> adderCtor = EdgeSegmentAdder.class.getDeclaredConstructor();
    adderCtor.setAccessible(true);
    EdgeSegmentAdder adder = adderCtor.newInstance();
    ObstacleBox box = new ObstacleBox(graph.getBounds(n));
    SegmentCollector across = new SegmentCollector(new LineSegment(new Point(0, 10), new Point(120, 10)));
    SegmentCollector down = new SegmentCollector(new LineSegment(new Point(60, -50), new Point(60, 50)));
    SegmentCollector past = new SegmentCollector(new LineSegment(new Point(0, 100), new Point(120, 100)));
    // handlePair accepts the box and a collector in either order, and a pair of two collectors as
    // well.
    adder.handlePair(box, across);
    adder.handlePair(down, box);
    adder.handlePair(past, box);
    adder.handlePair(across, down);
    // The line at y 10 meets N's sides at x 50 and 70; the line at x 60 meets its top at -10 and
    // its bottom at 30. The crossing of these two lines at (60, 10) is in neither list, and the
    // line at y 100 misses N altogether.
    assertEquals("[(50.0, 10.0), (70.0, 10.0)]", across.getIntersections().toString());
    assertEquals("[(60.0, -10.0), (60.0, 30.0)]", down.getIntersections().toString());
    assertEquals(Collections.emptyList(), past.getIntersections());
  }
}
