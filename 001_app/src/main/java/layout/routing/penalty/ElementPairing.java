package layout.routing.penalty;

/** The owner of the pairs of elements it forms. */
interface ElementPairing {
}
