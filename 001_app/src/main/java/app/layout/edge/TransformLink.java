package app.layout.edge;

/** A link of a transform chain, with a primary and a secondary successor. */
interface TransformLink {
  TransformLink getPrimary();

  TransformLink getSecondary();
}
