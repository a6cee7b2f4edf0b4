package app.layout.edge;

/** A node realizer part that sets up a realizer when its configuration is applied. */
public interface sp {
  void apply(NodeRealizer realizer);
}
