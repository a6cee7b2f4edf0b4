package app.reflect;

/** Walks a sequence of edges once, front to back. */
public interface EdgeCursor {
  boolean hasCurrent();

  void next();

  Edge edge();
}
