package app.layout.edge;

/** Where new nodes of a graph are nested: under a parent group node, or at the top (null). */
class NestingContext {
  private final app.reflect.Node parent;

  NestingContext(app.reflect.Node parent) {
    this.parent = parent;
  }

  app.reflect.Node getParent() {
    return parent;
  }
}
