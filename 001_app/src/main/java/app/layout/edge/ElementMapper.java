package app.layout.edge;

/** A part a component registry picks out of its Class-keyed maps. */
interface ElementMapper {
}
