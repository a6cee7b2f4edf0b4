package app.layout.edge;

/** A layouter that works on the nodes a filter lets through. */
class FilteredLayouter {
}
