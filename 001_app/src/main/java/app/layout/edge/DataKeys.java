package app.layout.edge;

/** Keys of the per-element data a graph can carry. */
final class DataKeys {
  /** Tells for each edge whether a router placed it (a DataLookup answering getBool). */
  static final Object ROUTED_EDGES = "DataKeys.ROUTED_EDGES";

  private DataKeys() {
  }
}
