package app.reflect;

/** Walks a sequence of nodes once, front to back. */
public interface NodeCursor {
  boolean hasCurrent();

  void next();

  Node node();
}
