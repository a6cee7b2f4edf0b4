/*
 * Keeps items in insertion order in one ArrayList; each cursor() call copies that list, and the
 * cursor steps an index over the copy until the index reaches the copy's size.
 */
package app.reflect;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of items; cursors walk a snapshot, so the list may change meanwhile. */
public class ItemList {
  private final List<Object> items = new ArrayList<>();

  public ItemList() {
  }

  ItemList(List<?> items) {
    this.items.addAll(items);
  }

  public void add(Object item) {
    items.add(item);
  }

  public int size() {
    return items.size();
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public ItemCursor cursor() {
    // Copying here keeps later adds away from this cursor; calling current() past the end throws
    // IndexOutOfBoundsException from the copy.
    final List<Object> snapshot = new ArrayList<>(items);
    return new ItemCursor() {
      private int index;

      public boolean hasCurrent() {
        return index < snapshot.size();
      }

      public void next() {
        index++;
      }

      public Object current() {
        return snapshot.get(index);
      }
    };
  }
}
