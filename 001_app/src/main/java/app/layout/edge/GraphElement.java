package app.layout.edge;

/** An element of a graph that drawables can be made for. */
interface GraphElement {
}
