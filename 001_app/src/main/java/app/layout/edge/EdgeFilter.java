/*
 * Adapts a NodeAcceptor to the generic Filter interface by passing each candidate, cast to
 * GraphNode, to the acceptor together with the fixed ViewGraph.
 */
package app.layout.edge;

import app.graph.GraphNode;
import app.util.Filter;

class EdgeFilter
  implements Filter
{
  private final ViewGraph graph;
  private final NodeAcceptor acceptor;
  
  EdgeFilter(NodeAcceptor acceptor, ViewGraph graph)
  {
    this.acceptor = acceptor;
    this.graph = graph;
  }
  
  public boolean accept(Object object)
  {
    return this.acceptor.accept(this.graph, (GraphNode)object);
  }
}
