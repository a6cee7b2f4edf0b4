// Stand-in for the remote-development platform's tree walks: up to the root, and down depth first.
package com.jetbrains.rd.platform.util

object TreeTraverse {
  /** [node], its parent, and so on up to the root. */
  fun <T : Any> pathToRoot(node: T, parent: (T) -> T?): Sequence<T> = generateSequence(node, parent)

  /** Everything under [root] (not [root] itself), depth first, each node before its children. */
  fun <T : Any> descendantsDfs(root: T, children: (T) -> Sequence<T>): Sequence<T> = sequence {
    for (child in children(root)) {
      yield(child)
      yieldAll(descendantsDfs(child, children))
    }
  }
}
