package app.layout.edge;

/** A node realizer part kept in a realizer configuration (looked up by its class). */
public interface nb {
}
