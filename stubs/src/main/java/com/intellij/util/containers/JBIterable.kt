// Stand-in for the host's fluent iterable: a lazily evaluated sequence with the usual filters.
package com.intellij.util.containers

open class JBIterable<T>(private val source: () -> Iterator<T>) : Iterable<T> {
  override fun iterator(): Iterator<T> = source()

  fun skip(count: Int): JBIterable<T> = JBIterable { asSequence().drop(count).iterator() }

  fun filter(condition: (T) -> Boolean): JBIterable<T> = JBIterable { asSequence().filter(condition).iterator() }

  /** The first element that meets [condition], or null. */
  fun find(condition: (T) -> Boolean): T? = firstOrNull(condition)

  /** The first element, or null when there is none. */
  fun first(): T? = firstOrNull()

  fun toList(): List<T> = asSequence().toList()

  companion object {
    @JvmStatic
    fun <T> from(items: Iterable<T>): JBIterable<T> = JBIterable { items.iterator() }

    @JvmStatic
    fun <T> generate(first: T?, next: (T) -> T?): JBIterable<T> = JBIterable { generateSequence(first, next).iterator() }
  }
}

/** Walks a component tree. */
class UiTraverser(private val root: java.awt.Component) {
  /** The root and then each child's subtree, in order. */
  fun preOrderDfsTraversal(): JBIterable<java.awt.Component> = JBIterable {
    sequence {
      val stack = ArrayDeque<java.awt.Component>()
      stack.addLast(root)
      while (stack.isNotEmpty()) {
        val c = stack.removeLast()
        yield(c)
        if (c is java.awt.Container) c.components.reversed().forEach { stack.addLast(it) }
      }
    }.iterator()
  }
}
