package app.layout.edge;

/** Base of the objects that draw a graph element. */
class Realizer {
  /** Opaque-predicate flag of the library; always false. */
  static boolean flowFlag;
}
