package app.layout.edge;

import java.util.ArrayList;
import java.util.Collection;

/** Holds a collection of items that others may read but not change through an iterator. */
class ItemHolder {
  private final Collection items;

  ItemHolder(Collection items) {
    this.items = new ArrayList(items);
  }

  static Collection itemsOf(ItemHolder holder) {
    return holder.items;
  }
}
