package app.layout.edge;

/** A calculation strategy a module set may hold. */
interface LabelModule {
}
