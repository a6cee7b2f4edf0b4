/*
 * Iterator over an ItemHolder's items that forwards hasNext and next to the holder's own iterator
 * but rejects remove with UnsupportedOperationException.
 */
package app.layout.edge;

import java.util.Iterator;

class ReadOnlyIterator implements Iterator {
  private final ItemHolder owner;
  private final Iterator delegate;

  ReadOnlyIterator(ItemHolder owner) {
    this.owner = owner;
    this.delegate = ItemHolder.itemsOf(this.owner).iterator();
  }

  public boolean hasNext() {
    return this.delegate.hasNext();
  }

  public Object next() {
    return this.delegate.next();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
