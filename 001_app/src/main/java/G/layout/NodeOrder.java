package G.layout;

import java.util.Iterator;
import java.util.List;

/** Iterators over a node list, front to back or back to front. */
public final class NodeOrder {
  private NodeOrder() {
  }

  public static Iterator forwardIterator(List nodes) {
    return nodes.iterator();
  }

  public static Iterator reverseIterator(List nodes) {
    final java.util.ListIterator it = nodes.listIterator(nodes.size());
    return new Iterator() {
      public boolean hasNext() {
        return it.hasPrevious();
      }

      public Object next() {
        return it.previous();
      }
    };
  }
}
