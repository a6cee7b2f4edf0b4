package diagram.graph;

/** A node of a layout graph; nodes are told apart by identity. */
public class Node {
  private final int index;

  public Node(int index) {
    this.index = index;
  }

  public int index() {
    return index;
  }

  public String toString() {
    return "n" + index;
  }
}
