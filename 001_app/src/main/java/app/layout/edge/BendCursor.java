package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

/** Walks the bends an edge had when the cursor was made, both ways. */
class BendCursor {
  private final List<Bend> bends;
  private int index;

  BendCursor(List<Bend> bends) {
    this.bends = new ArrayList<>(bends);
  }

  boolean ok() {
    return index >= 0 && index < bends.size();
  }

  Bend current() {
    return bends.get(index);
  }

  void next() {
    index++;
  }

  void prev() {
    index--;
  }

  void toLast() {
    index = bends.size() - 1;
  }
}
