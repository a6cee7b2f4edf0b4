package app.reflect;

/** Walks a sequence of items once, front to back. */
public interface ItemCursor {
  boolean hasCurrent();

  void next();

  Object current();
}
