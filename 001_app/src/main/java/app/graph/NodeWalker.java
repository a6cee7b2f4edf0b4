package app.graph;

/** Walks a sequence of nodes once, front to back. */
public interface NodeWalker {
  boolean hasCurrent();

  GraphNode current();

  void advance();
}
