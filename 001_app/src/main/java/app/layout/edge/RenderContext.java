package app.layout.edge;

/** The context an edge path is drawn in. */
class RenderContext {
}
