package app.layout.edge;

/**
 * A doubly linked list of path points. Inserting before a null cell appends, inserting after a
 * null cell prepends.
 */
class PointList {
  /** One link of the list. */
  static final class Cell {
    final Object point;
    Cell prev;
    Cell next;

    Cell(Object point) {
      this.point = point;
    }
  }

  private Cell first;
  private Cell last;
  private int size;

  int size() {
    return size;
  }

  Object firstPoint() {
    return first == null ? null : first.point;
  }

  Object lastPoint() {
    return last == null ? null : last.point;
  }

  Cell firstCell() {
    return first;
  }

  Cell lastCell() {
    return last;
  }

  /** The cell holding the point, or null when it is not in the list. */
  Cell cellOf(Object point) {
    for (Cell c = first; c != null; c = c.next) {
      if (c.point == point) {
        return c;
      }
    }
    return null;
  }

  void add(Object point) {
    insertBefore(point, null);
  }

  void insertBefore(Object point, Cell ref) {
    Cell cell = new Cell(point);
    if (ref == null) {
      cell.prev = last;
      if (last != null) {
        last.next = cell;
      } else {
        first = cell;
      }
      last = cell;
    } else {
      cell.prev = ref.prev;
      cell.next = ref;
      if (ref.prev != null) {
        ref.prev.next = cell;
      } else {
        first = cell;
      }
      ref.prev = cell;
    }
    size++;
  }

  void insertAfter(Object point, Cell ref) {
    if (ref == null) {
      insertBefore(point, first);
      return;
    }
    if (ref.next == null) {
      insertBefore(point, null);
    } else {
      insertBefore(point, ref.next);
    }
  }

  /** The point at the given position; IndexOutOfBoundsException outside 0..size-1. */
  Object pointAt(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(index);
    }
    Cell c = first;
    for (int i = 0; i < index; i++) {
      c = c.next;
    }
    return c.point;
  }

  /** Removes the point's cell; a point not in the list is ignored. */
  void remove(Object point) {
    Cell c = cellOf(point);
    if (c == null) {
      return;
    }
    if (c.prev != null) {
      c.prev.next = c.next;
    } else {
      first = c.next;
    }
    if (c.next != null) {
      c.next.prev = c.prev;
    } else {
      last = c.prev;
    }
    size--;
  }
}
