/*
 * A graph element set that holds a node list of children, started with one node, empty, or from a
 * list the caller passes in.
 */
package app.layout.edge;

abstract class ElementListBase extends GraphElementSet
{
  final app.reflect.NodeList children;

  ElementListBase(app.reflect.Graph graph, app.reflect.Node node) {
    super(graph);
    this.children = new app.reflect.NodeList(node);
  }

  ElementListBase(app.reflect.Graph graph, app.reflect.NodeList children) {
    super(graph);
    // The caller's list is stored as is, not copied, so later changes made through either
    // reference are shared.
    this.children = children;
  }

  ElementListBase(app.reflect.Graph graph) {
    super(graph);
    this.children = new app.reflect.NodeList();
  }

  void addChild(app.reflect.Node v) { children.add(v); }
}
