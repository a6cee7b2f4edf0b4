package app.layout.edge;

/** Computes the drawn path of an edge; a profile needs one. */
public interface PathCalculator {
}
