package app.layout.edge;

import app.graph.GraphNode;

/** Told before a group or folder node changes state and after it did. */
interface GroupStateListener {
  void initNodeData(GraphNode node);

  void removeNodeData(GraphNode node);
}
