package app.layout.edge;

/** Handles a drag gesture in a graph view. */
interface DragHandler {
}
