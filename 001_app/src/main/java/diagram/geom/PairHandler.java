package diagram.geom;

/** Receives the pairs of items a sweep or an index finds overlapping. */
public interface PairHandler {
  void handlePair(Object item1, Object item2);
}
