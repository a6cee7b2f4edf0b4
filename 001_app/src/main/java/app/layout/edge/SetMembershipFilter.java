/*
 * Accepts exactly the objects contained in the given set, and stores the layouter alongside it.
 */
package app.layout.edge;

import java.util.Set;

import app.util.Filter;

class SetMembershipFilter
  implements Filter
{
  private final Set nodes;
  private final FilteredLayouter owner;
  
  SetMembershipFilter(FilteredLayouter layouter, Set nodeSet)
  {
    this.owner = layouter;
    this.nodes = nodeSet;
  }
  
  public boolean accept(Object object)
  {
    return this.nodes.contains(object);
  }
}
