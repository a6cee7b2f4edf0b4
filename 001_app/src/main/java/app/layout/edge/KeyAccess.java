package app.layout.edge;

/** Marks a package-internal constructor; never instantiated. */
final class KeyAccess {
  private KeyAccess() {
  }
}
