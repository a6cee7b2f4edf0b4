package app.layout.edge;

/** Computes a layout for a graph. */
interface Layouter {
}
