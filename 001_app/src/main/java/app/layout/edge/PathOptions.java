package app.layout.edge;

/** Options for drawing an edge path. */
class PathOptions {
}
