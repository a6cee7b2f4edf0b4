/*
 * Puts a stored set of nodes, and the edges that run between those nodes, back into a target
 * graph. Each node and edge is mapped through the owner to its counterpart in that graph.
 * Counterparts that have no graph are reinserted directly, and everything that cannot be placed
 * that way is handed to a StubAdder. createMoved does the same, but it also passes a new
 * reinserter's child list to the StubAdder and returns that reinserter.
 */
package app.layout.edge;

import java.util.HashSet;
import java.util.Set;

final class SubgraphReinserter extends ElementListBase
{
  SubgraphReinserter(SubgraphController owner,app.reflect.Graph gr) {
    super(gr);

    this.owner = owner;
  }

  SubgraphReinserter(SubgraphController owner,app.reflect.Graph gr,app.reflect.NodeList nodes) {
    super(gr, nodes);

    this.owner = owner;
  }

  private final SubgraphController owner;

  public void reinsert(app.reflect.Graph targetGraph)
  {
    reinsertElements(targetGraph, null);
  }

  public /*@ non_null @*/ SubgraphReinserter createMoved(app.reflect.Graph targetGraph)
  {
    SubgraphReinserter inserter = new SubgraphReinserter(owner, targetGraph);
    reinsertElements(targetGraph, inserter);
    return inserter;
  }

  private void reinsertElements(app.reflect.Graph targetGraph,
                                /*@ null @*/ SubgraphReinserter sres)
  {
    // prepare node data:
    Set reinsertedNodes = new HashSet();
    // The set is filled completely in this first pass so that the edge pass can test whether both
    // ends of an edge are members.
    app.reflect.NodeList unNestedNodes = new app.reflect.NodeList();
    
    for(app.reflect.NodeCursor no = children.nodes(); no.hasCurrent(); no.next())
    {
      app.reflect.Node node = no.node();
      reinsertedNodes.add(node);
      
      app.reflect.Node nodei = SubgraphController.mapNode(owner, graph, node, targetGraph);

      // A node goes to the StubAdder when it has no counterpart or its counterpart sits in another
      // graph. A counterpart with no graph is reinserted here, and one already in targetGraph
      // needs nothing.
      if(nodei == null || (nodei.getGraph() != null && nodei.getGraph() != targetGraph))
        unNestedNodes.add(node);
      else if(nodei.getGraph() == null)
        targetGraph.reInsertNode(nodei);
    }
    
    // prepare edge data:
    app.reflect.EdgeList unMovedEdges = new app.reflect.EdgeList();
    Set visitedEdges = new HashSet();
    
    // This pass runs after every node is placed, so each edge's ends can be checked against
    // targetGraph.
    for(app.reflect.NodeCursor no = children.nodes(); no.hasCurrent(); no.next())
    {
      for(app.reflect.EdgeCursor eo = no.node().edges(); eo.hasCurrent(); eo.next())
      {
        app.reflect.Edge edge = eo.edge();
        
        // An edge between two member nodes is met once from each end; the set ensures it is
        // handled only the first time.
        if(visitedEdges.contains(edge)) continue;
        
        // only edges whose other end belongs to this set
        if(!reinsertedNodes.contains(edge.opposite(no.node()))) continue;

        visitedEdges.add(edge);
        
        app.reflect.Edge edgei = SubgraphController.mapEdge(owner, graph, edge, targetGraph);
        if(edgei != null)
        {
          if(edgei.getGraph() == null)
          {
            // A counterpart edge with no graph is reinserted only when both of its ends already
            // lie in targetGraph; otherwise the original edge goes to the StubAdder.
            if(edgei.source() != null && edgei.source().getGraph() == targetGraph &&
               edgei.target() != null && edgei.target().getGraph() == targetGraph)
              targetGraph.reInsertEdge(edgei);
            else
              unMovedEdges.add(edge);
          }
          else if(edgei.getGraph() != targetGraph)
          {
            unMovedEdges.add(edge);
          }
        }
        else unMovedEdges.add(edge);
      }
    }
    
    // add the remaining elements to the target graph
    app.hierarchy.Hierarchy hierarchy = SubgraphController.hierarchyFor(owner, targetGraph);
    NestingContext context = SubgraphController.nestingFor(owner, targetGraph);
    // For reinsert, sres is null, so the StubAdder gets null instead of a child list.
    new StubAdder(owner, hierarchy, context).addElements(graph, unNestedNodes.nodes(), unMovedEdges.edges(), targetGraph, sres == null ? null : sres.children, null);
  }
}
