package app.graph;

/** Walks a sequence of edges once, front to back. */
public interface EdgeWalker {
  boolean hasCurrent();

  GraphEdge current();

  void advance();
}
