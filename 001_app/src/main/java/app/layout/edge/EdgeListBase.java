/*
 * A graph element set that owns an edge list, started either empty or holding one edge; addEdge
 * appends to that list.
 */
package app.layout.edge;

abstract class EdgeListBase extends GraphElementSet
{
  final app.reflect.EdgeList edges;

  EdgeListBase(app.reflect.Graph graph,app.reflect.Edge edge) {
    super(graph);

    this.edges = new app.reflect.EdgeList(edge);
  }

  EdgeListBase(app.reflect.Graph graph) {
    super(graph);

    edges = new app.reflect.EdgeList();
  }

  void addEdge(app.reflect.Edge e) { edges.add(e); }
}
