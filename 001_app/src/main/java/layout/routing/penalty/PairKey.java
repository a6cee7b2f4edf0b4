/*
 * Key for an ordered pair of elements: equality and hash depend only on first and second, in that
 * order, so (a,b) and (b,a) differ. The owner plays no part.
 */
package layout.routing.penalty;

final class PairKey {

  final Element first;
  final Element second;
  private final ElementPairing owner;

  public PairKey(final ElementPairing owner, final Element l1, final Element l2) {
    this.owner = owner;
    this.first = l1;
    this.second = l2;
  }

  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final PairKey pairKey = (PairKey)o;
    return first.equals(pairKey.first) && second.equals(pairKey.second);
  }

  public int hashCode() {
    return 31 * first.hashCode() + second.hashCode();
  }

}
