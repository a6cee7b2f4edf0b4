/*
 * Wraps ItemList for nodes: nodes() takes one snapshot cursor from cursor() and casts each current
 * item to Node, so adds during a walk go unseen.
 */
package app.reflect;

/** An ordered list of nodes. */
public class NodeList extends ItemList {
  public NodeList() {
  }

  public NodeList(Node node) {
    add(node);
  }

  public void add(Node node) {
    super.add(node);
  }

  public NodeCursor nodes() {
    final ItemCursor cursor = cursor();
    return new NodeCursor() {
      public boolean hasCurrent() {
        return cursor.hasCurrent();
      }

      public void next() {
        cursor.next();
      }

      public Node node() {
        return (Node) cursor.current();
      }
    };
  }
}
