package app.graph;

/** Per-element data registered on a graph under a key. */
public interface DataLookup {
  boolean getBool(Object element);
}
