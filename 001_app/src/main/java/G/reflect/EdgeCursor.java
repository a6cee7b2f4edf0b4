package G.reflect;

/** Walks a sequence of edges both ways; ok() is false once it left either end. */
public interface EdgeCursor {
  boolean ok();

  Edge edge();

  void next();

  void prev();

  void toLast();
}
