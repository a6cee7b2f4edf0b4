package app.graph;

import java.util.ArrayList;
import java.util.List;

/** An ordered collection of nodes. */
public class NodeCollection {
  private final List<GraphNode> nodes;

  public NodeCollection() {
    this.nodes = new ArrayList<>();
  }

  public void add(GraphNode node) {
    nodes.add(node);
  }

  /** Walks the live list, so nodes added while walking are reached too. */
  public NodeWalker nodes() {
    return new NodeWalker() {
      private int index;

      public boolean hasCurrent() {
        return index < nodes.size();
      }

      public GraphNode current() {
        return nodes.get(index);
      }

      public void advance() {
        index++;
      }
    };
  }
}
