/*
 * Records, per hierarchy node, how each relevant edge is laid out, and later restores that layout,
 * acting as a group state listener. initNodeData picks edges by node kind, and computeEdgeLayout
 * stores in an InterEdgeInfo under the node the edge's bends, its ends relative to the node's
 * size, its routed sides and, when enabled, its ports. removeNodeData replays each recorded info
 * through applyEdgeLayout for edges still in a graph, rescaling the ends to the node's current
 * size, and then drops the node's record. Folder ports are parked in per-edge attribute maps
 * between a restore and the next recording.
 */
package app.layout.edge;

import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.WeakHashMap;

import app.geom.PointD;
import app.graph.DataLookup;
import app.graph.EdgeCollection;
import app.graph.EdgeWalker;
import app.graph.GraphBase;
import app.graph.GraphEdge;
import app.graph.GraphNode;
import app.graph.NodeCollection;
import app.graph.NodeWalker;
import app.layout.EdgeLayoutCopy;
import app.layout.EdgeLayoutData;
import app.layout.NodeBounds;
import app.layout.edge.hierarchy.HierarchyModel;

public class InterEdgeDataManager
  implements GroupStateListener
{
  /**
   * Attribute keys under which an edge keeps a node-to-port map for its folder ends.
   */
  private static final String sourcePortKey = "HierarchyManager.InterEdgeData.SOURCE_PORT";
  private static final String targetPortKey = "HierarchyManager.InterEdgeData.TARGET_PORT";
  /**
   * When false, computeEdgeLayout and applyEdgeLayout skip all port handling, while geometry,
   * bends and sides are still recorded and restored.
   */
  private boolean enabled = true;
  /**
   * Maps each recorded node to its NodeEdgeData, whose edge map holds one InterEdgeInfo per edge.
   * Weak keys let an entry go once its node is otherwise unreachable.
   */
  private WeakHashMap edgeData = new WeakHashMap();
  
  public boolean getEnabled()
  {
    return this.enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  /**
   * Starts a fresh record for node, replacing any earlier one, and fills it from collectEdges.
   * This must come before removeNodeData, or the restore has nothing to apply.
   */
  public void initNodeData(GraphNode node)
  {
    NodeEdgeData data = newEdgeData();
    this.edgeData.put(node, data);
    routeNodeEdges(node);
  }
  
  /**
   * Does nothing for a node without a record. Otherwise each recorded edge is restored at this
   * node first, and only then is the record cleared, because the restore reads the stored info.
   */
  public void removeNodeData(GraphNode node)
  {
    NodeEdgeData data = (NodeEdgeData)this.edgeData.get(node);
    if (data == null) {
      return;
    }
    routeEdges(new EdgeCollection(NodeEdgeData.edgeMapOf(data).keySet().iterator()), node);
    NodeEdgeData.edgeMapOf(data).clear();
    this.edgeData.remove(node);
  }
  
  /**
   * Chooses which edges to record. There are none without a hierarchy or for a simple node; a
   * group uses collectInnerEdges; any other node uses its own edges.
   */
  protected EdgeCollection collectEdges(GraphNode node)
  {
    HierarchyModel hierarchy = HierarchyModel.forGraph(node.getGraph());
    if ((hierarchy == null) || (hierarchy.isSimpleNode(node))) {
      return new EdgeCollection();
    }
    if (hierarchy.isGroupNode(node)) {
      return collectInnerEdges(node, node.getGraph());
    }
    return edgesOf(node);
  }
  
  protected void routeEdge(GraphEdge edge, GraphNode node)
  {
    computeEdgeLayout(edge, node);
  }
  
  /**
   * Edges that are no longer in any graph are skipped, because their layout can no longer be
   * written.
   */
  protected void routeIfAttached(GraphEdge edge, GraphNode node)
  {
    if (edge.getGraph() != null) {
      applyEdgeLayout(edge, node);
    }
  }
  
  private void routeNodeEdges(GraphNode node)
  {
    boolean legacy = NodeView.legacyFlow;
    EdgeWalker edges = collectEdges(node).edges();
    while (edges.hasCurrent())
    {
      routeEdge(edges.current(), node);
      edges.advance();
      if (legacy) {
        break;
      }
    }
  }
  
  private void routeEdges(EdgeCollection collection, GraphNode node)
  {
    boolean legacy = NodeView.legacyFlow;
    EdgeWalker edges = collection.edges();
    while (edges.hasCurrent())
    {
      routeIfAttached(edges.current(), node);
      edges.advance();
      if (legacy) {
        break;
      }
    }
  }
  
  /**
   * Gathers node and all its descendants into nested, depth first. Each descendant's index is
   * flagged in inside, but the starting node is not, so an edge that reaches it counts as leaving
   * the subtree.
   */
  private void collectNestedNodes(GraphNode node, HierarchyModel hierarchy, NodeCollection nested, boolean[] inside)
  {
    boolean legacy = NodeView.legacyFlow;
    nested.add(node);
    if (hierarchy.isGroupNode(node))
    {
      NodeWalker children = hierarchy.children(node);
      do
      {
        if (!children.hasCurrent()) {
          return;
        }
        GraphNode child = children.current();
        inside[child.index()] = true;
        collectNestedNodes(child, hierarchy, nested, inside);
        children.advance();
      } while (!legacy);
    }
  }
  
  protected boolean isRouted(GraphEdge edge, ViewGraph graph)
  {
    DataLookup lookup = getEdgeProperties(graph);
    return (lookup != null) && (lookup.getBool(edge));
  }
  
  private EdgeCollection collectInnerEdges(GraphNode group, GraphBase base)
  {
    boolean legacy = NodeView.legacyFlow;
    HierarchyModel hierarchy = HierarchyModel.forGraph(base);
    NodeCollection nested = new NodeCollection();
    // inside has one slot per node index of base. Example: group G holds A and B, with edges A–B
    // and A–X where X is outside. A–B is skipped from both ends, A–X is kept, and every edge of G
    // itself is kept.
    boolean[] inside = new boolean[base.nodeCount()];
    collectNestedNodes(group, hierarchy, nested, inside);
    EdgeCollection result = new EdgeCollection();
    NodeWalker nodes = nested.nodes();
    outer: while (nodes.hasCurrent())
    {
      GraphNode current = nodes.current();
      GraphNode node = current;
      while (true)
      {
        EdgeWalker edges = node.edges();
        while (true)
        {
          if (edges.hasCurrent())
          {
            GraphEdge edge = edges.current();
            node = current;
            if (legacy) {
              break;
            }
            // keep edges of the group itself and edges that leave the nested subtree
            if ((node == group) || (!inside[edge.opposite(current).index()])) {
              result.add(edge);
            }
            edges.advance();
            if (!legacy) {
              continue;
            }
          }
          nodes.advance();
          if (legacy) {
            return result;
          }
          continue outer;
        }
      }
    }
    return result;
  }
  
  /**
   * Routed-edge flags come from the graph itself, falling back to the hierarchy's root graph when
   * this is a nested graph without its own data. isRouted is false when neither graph has the
   * data.
   */
  private static DataLookup getEdgeProperties(ViewGraph graph)
  {
    DataLookup lookup = graph.lookupData(DataKeys.ROUTED_EDGES);
    if ((lookup == null) && (graph.getHierarchy() != null) && (graph.getHierarchy().rootGraph() != graph)) {
      lookup = graph.getHierarchy().rootGraph().lookupData(DataKeys.ROUTED_EDGES);
    }
    return lookup;
  }
  
  private EdgeCollection edgesOf(GraphNode node)
  {
    return new EdgeCollection(node.edges());
  }
  
  private NodeEdgeData newEdgeData()
  {
    return new NodeEdgeData(null);
  }
  
  private NodeEdgeData getOrCreateEdgeData(GraphNode node)
  {
    if (this.edgeData.containsKey(node)) {
      return (NodeEdgeData)this.edgeData.get(node);
    }
    NodeEdgeData data = newEdgeData();
    this.edgeData.put(node, data);
    return data;
  }
  
  /**
   * Takes a snapshot of one edge as seen from node, and creates the node's record if initNodeData
   * did not.
   */
  private void computeEdgeLayout(GraphEdge edge, GraphNode node)
  {
    NodeEdgeData data = getOrCreateEdgeData(node);
    ViewGraph graph = (ViewGraph)edge.getGraph();
    PointD sourcePoint = graph.sourcePointAbs(edge);
    PointD targetPoint = graph.targetPointAbs(edge);
    PointD center = graph.centerOf(node);
    double halfWidth = graph.widthOf(node) / 2.0D;
    double halfHeight = graph.heightOf(node) / 2.0D;
    // Ends are stored relative to the node's centre in half-size units, so they survive a resize.
    // Example: centre x 50 and width 100 with source x 100 give (100 - 50) / 50 = 1.0. A zero
    // width or height stores 0 on that axis.
    PointD relativeSource = new PointD(halfWidth != 0.0D ? (sourcePoint.x() - center.x()) / halfWidth : 0.0D, halfHeight != 0.0D ? (sourcePoint.y() - center.y()) / halfHeight : 0.0D);
    PointD relativeTarget = new PointD(halfWidth != 0.0D ? (targetPoint.x() - center.x()) / halfWidth : 0.0D, halfHeight != 0.0D ? (targetPoint.y() - center.y()) / halfHeight : 0.0D);
    boolean routed = isRouted(edge, graph);
    // Side value 3 stays for ends that are not routed or not at node. A routed end at node takes
    // whatever EdgeSideHelper.updateSide returns for it.
    byte sourceSide = 3;
    byte targetSide = 3;
    if (routed)
    {
      EdgeView view = graph.edgeViewOf(edge);
      if (edge.source() == node) {
        sourceSide = EdgeSideHelper.updateSide(null, view, true, (byte)0);
      }
      if (edge.target() == node) {
        targetSide = EdgeSideHelper.updateSide(null, view, false, (byte)0);
      }
    }
    InterEdgeInfo info = new InterEdgeInfo(routed, sourceSide, targetSide, new EdgeLayoutCopy(graph.edgeLayoutOf(edge)), edge.source(), edge.target());
    info.relativeSource = relativeSource;
    info.relativeTarget = relativeTarget;
    if (getEnabled())
    {
      HierarchyModel hierarchy = graph.getHierarchy();
      if (hierarchy != null)
      {
        // For a group, ports are recorded only when exactly one end's parent is the group. When
        // both ends or neither are direct children, the info is stored without ports.
        if (hierarchy.isGroupNode(node))
        {
          int sourceInside = hierarchy.parentOf(edge.source()) == node ? 1 : 0;
          int targetInside = hierarchy.parentOf(edge.target()) == node ? 1 : 0;
          if ((sourceInside ^ targetInside) == 0)
          {
            data.getEdgeMap().put(edge, info);
            return;
          }
          // A port is kept only if it belongs to the view of the inner end's node.
          if (sourceInside != 0)
          {
            EdgePort port = EdgePort.sourcePortOf(graph.edgeViewOf(edge));
            if ((port != null) && (isPortOf(port, graph.nodeViewOf(edge.source())))) {
              info.sourcePort = port;
            }
          }
          // Because the two flags differ, a source inside means the target is outside, so there is
          // no target port to look at.
          if (targetInside == 0)
          {
            data.getEdgeMap().put(edge, info);
            return;
          }
          EdgePort port = EdgePort.targetPortOf(graph.edgeViewOf(edge));
          if ((port == null) || (!isPortOf(port, graph.nodeViewOf(edge.target()))))
          {
            data.getEdgeMap().put(edge, info);
            return;
          }
          info.targetPort = port;
          if (!NodeView.legacyFlow)
          {
            data.getEdgeMap().put(edge, info);
            return;
          }
        }
        // Folder ends of a cross edge take their port from the map that applyEdgeLayout left on
        // the edge, if there is one.
        if ((hierarchy.isFolder(node)) && (hierarchy.isCrossEdge(edge)))
        {
          if (edge.source() == node) {
            info.sourcePort = findGroupPort(hierarchy, edge, node, true);
          }
          if (edge.target() == node) {
            info.targetPort = findGroupPort(hierarchy, edge, node, false);
          }
        }
      }
    }
    data.getEdgeMap().put(edge, info);
  }
  
  private static boolean isPortOf(EdgePort port, NodeView view)
  {
    return EdgePort.belongsTo(port, view);
  }
  
  /**
   * Returns null when the edge carries no map or an empty one. The lookup key is the real endpoint
   * when that is node itself, and otherwise the real endpoint's ancestor at node's level.
   */
  private static EdgePort findGroupPort(HierarchyModel hierarchy, GraphEdge edge, GraphNode node, boolean source)
  {
    Map ports = (Map)getPortProperty(hierarchy, edge, source ? "HierarchyManager.InterEdgeData.SOURCE_PORT" : "HierarchyManager.InterEdgeData.TARGET_PORT");
    if ((ports != null) && (!ports.isEmpty()))
    {
      GraphNode endpoint = source ? hierarchy.realSource(edge) : hierarchy.realTarget(edge);
      GraphNode key;
      if (endpoint == node)
      {
        key = endpoint;
        if (NodeView.legacyFlow) {
          key = hierarchy.ancestorAt(endpoint, hierarchy.levelOf(node));
        }
      }
      else
      {
        key = hierarchy.ancestorAt(endpoint, hierarchy.levelOf(node));
      }
      return (EdgePort)ports.get(key);
    }
    return null;
  }
  
  /**
   * Called from removeNodeData, so node has a record here. An edge without stored info, or a graph
   * that is not a ViewGraph, is left untouched.
   */
  private void applyEdgeLayout(GraphEdge edge, GraphNode node)
  {
    boolean legacy = NodeView.legacyFlow;
    InterEdgeInfo info = (InterEdgeInfo)((NodeEdgeData)this.edgeData.get(node)).getEdgeMap().get(edge);
    if (info == null) {
      return;
    }
    GraphBase base = node.getGraph();
    if (!(base instanceof ViewGraph)) {
      return;
    }
    ViewGraph graph = (ViewGraph)base;
    GraphNode source = edge.source();
    GraphNode target = edge.target();
    EdgeLayoutData layout = info.layout;
    PointD sourcePoint = layout.sourcePoint();
    PointD targetPoint = layout.targetPoint();
    double relativeSourceX = info.relativeSource.x();
    double relativeSourceY = info.relativeSource.y();
    double relativeTargetX = info.relativeTarget.x();
    double relativeTargetY = info.relativeTarget.y();
    // The relative ends are scaled by the node's current size. Example: relative x 1.0, with the
    // node now 200 wide and centred at 300, gives 300 + 1.0 * 200 / 2 = 400.
    double sourceOffsetX = relativeSourceX * graph.widthOf(node) / 2.0D;
    double sourceOffsetY = relativeSourceY * graph.heightOf(node) / 2.0D;
    double targetOffsetX = relativeTargetX * graph.widthOf(node) / 2.0D;
    double targetOffsetY = relativeTargetY * graph.heightOf(node) / 2.0D;
    double sourceX = graph.centerXOf(node) + sourceOffsetX;
    double sourceY = graph.centerYOf(node) + sourceOffsetY;
    double targetX = graph.centerXOf(node) + targetOffsetX;
    double targetY = graph.centerYOf(node) + targetOffsetY;
    NodeBounds sourceBounds = graph.boundsOf(source);
    NodeBounds targetBounds = graph.boundsOf(target);
    PointD sourceAnchor;
    // The rescaled point is used only if it lies within the end node's bounds grown by one unit on
    // each side. Otherwise the end attaches at the node's centre.
    if (new Rectangle2D.Double(sourceBounds.getX() - 1.0D, sourceBounds.getY() - 1.0D, sourceBounds.getWidth() + 2.0D, sourceBounds.getHeight() + 2.0D).contains(sourceX, sourceY))
    {
      sourceAnchor = new PointD(sourceX, sourceY);
      if (legacy) {
        sourceAnchor = graph.centerOf(source);
      }
    }
    else
    {
      sourceAnchor = graph.centerOf(source);
    }
    PointD targetAnchor;
    if (new Rectangle2D.Double(targetBounds.getX() - 1.0D, targetBounds.getY() - 1.0D, targetBounds.getWidth() + 2.0D, targetBounds.getHeight() + 2.0D).contains(targetX, targetY))
    {
      targetAnchor = new PointD(targetX, targetY);
      if (legacy) {
        targetAnchor = graph.centerOf(target);
      }
    }
    else
    {
      targetAnchor = graph.centerOf(target);
    }
    // Existing path data and bends are discarded, and then the stored bends are re-added in order.
    graph.resetPaths(new EdgeCollection(edge).edges());
    EdgeView view = graph.edgeViewOf(edge);
    view.clearPoints();
    // after the bends are copied, index is reused as the source-ownership flag
    int index = 0;
    while (true)
    {
      if (index < layout.pointCount())
      {
        PointD point = layout.point(index);
        view.addPoint(point.x(), point.y());
        index++;
        if (legacy) {
          break;
        }
        if (!legacy) {
          continue;
        }
      }
      index = isEndpointOwned(edge, node, true) ? 1 : 0;
      break;
    }
    boolean targetOwned = isEndpointOwned(edge, node, false);
    // Owned ends get the rescaled absolute anchor, while other ends get back the source point of
    // the recorded layout.
    if (index != 0)
    {
      graph.setSourcePointAbs(edge, sourceAnchor);
      if (legacy) {
        view.setSourcePoint(sourcePoint);
      }
    }
    else
    {
      view.setSourcePoint(sourcePoint);
    }
    if (targetOwned)
    {
      graph.setTargetPointAbs(edge, targetAnchor);
      if (legacy) {
        view.setTargetPoint(targetPoint);
      }
    }
    else
    {
      view.setTargetPoint(targetPoint);
    }
    // Stored sides are put back only on the owned ends of edges that were routed when recorded.
    if (info.routed)
    {
      if (index != 0) {
        EdgeSideHelper.updateSide(null, view, true, info.sourceSide);
      }
      if (targetOwned) {
        EdgeSideHelper.updateSide(null, view, false, info.targetSide);
      }
    }
    if (getEnabled())
    {
      HierarchyModel hierarchy = graph.getHierarchy();
      if (hierarchy != null)
      {
        // A folder cross edge parks the ports of its owned ends on the edge for findGroupPort and
        // clears them from the info. Every path through this branch then returns, so the group
        // branch below is not reached for such edges.
        if ((hierarchy.isFolder(node)) && (hierarchy.isCrossEdge(edge)))
        {
          if (index != 0)
          {
            storeGroupPort(hierarchy, edge, info, true);
            info.sourcePort = null;
          }
          if (!targetOwned) {
            return;
          }
          storeGroupPort(hierarchy, edge, info, false);
          info.targetPort = null;
          if (!legacy) {
            return;
          }
        }
        // For a group where exactly one end is a direct child, the stored port is put back on that
        // end of the edge view.
        if (hierarchy.isGroupNode(node))
        {
          int sourceInside = hierarchy.parentOf(edge.source()) == node ? 1 : 0;
          int targetInside = hierarchy.parentOf(edge.target()) == node ? 1 : 0;
          if ((sourceInside ^ targetInside) != 0)
          {
            EdgeView edgeView = graph.edgeViewOf(edge);
            if (sourceInside != 0) {
              EdgePort.applyAsSource(info.sourcePort, edgeView);
            }
            if (targetInside != 0) {
              EdgePort.applyAsTarget(info.targetPort, edgeView);
            }
          }
        }
      }
    }
  }
  
  /**
   * Stores port under the recorded end node in the edge's map for that end, creating a weak-keyed
   * map and attaching it on first use.
   */
  private static void storeGroupPort(HierarchyModel hierarchy, GraphEdge edge, InterEdgeInfo info, boolean source)
  {
    GraphNode node = source ? info.sourceNode : info.targetNode;
    EdgePort port = source ? info.sourcePort : info.targetPort;
    String key = source ? "HierarchyManager.InterEdgeData.SOURCE_PORT" : "HierarchyManager.InterEdgeData.TARGET_PORT";
    Map ports = (Map)getPortProperty(hierarchy, edge, key);
    if (ports == null)
    {
      ports = new WeakHashMap();
      setPortProperty(hierarchy, edge, key, ports);
    }
    ports.put(node, port);
  }
  
  private static Object getPortProperty(HierarchyModel hierarchy, GraphEdge edge, String key)
  {
    return hierarchy.edgeAttributes(edge).getAttribute(key);
  }
  
  private static void setPortProperty(HierarchyModel hierarchy, GraphEdge edge, String key, Object value)
  {
    hierarchy.edgeAttributes(edge).setAttribute(key, value);
  }
  
  /**
   * An end counts as owned by node when it was node at recording time, or when the edge's end has
   * changed since then. The result is false if node or the edge has no record.
   */
  protected boolean isEndpointOwned(GraphEdge edge, GraphNode node, boolean source)
  {
    NodeEdgeData data = (NodeEdgeData)this.edgeData.get(node);
    if (data == null) {
      return false;
    }
    InterEdgeInfo info = (InterEdgeInfo)data.getEdgeMap().get(edge);
    if (info == null) {
      return false;
    }
    if (source) {
      return (info.sourceNode == node) || (info.sourceNode != edge.source());
    }
    return (info.targetNode == node) || (info.targetNode != edge.target());
  }
}
