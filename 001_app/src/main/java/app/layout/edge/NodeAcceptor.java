package app.layout.edge;

import app.graph.GraphNode;

/** Decides whether a node of a graph is accepted. */
interface NodeAcceptor {
  boolean accept(ViewGraph graph, GraphNode node);
}
