// Stand-in for the rd framework's viewable list: a list that tells its listeners of each add, remove and set.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface IViewableList<T> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)

    val newValueOpt: T? get() = when (this) { is Add -> newValue; is Update -> newValue; is Remove -> null }
  }

  /** Calls [handler] for each element with its index, with a lifetime that ends when the element is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val elementLifetimes = ArrayList<com.jetbrains.rd.util.lifetime.LifetimeDefinition>()
    advise(lifetime) { event ->
      when (event) {
        is Event.Add -> {
          val element = lifetime.createNested()
          elementLifetimes.add(event.index, element)
          handler(element, event.index, event.newValue)
        }
        is Event.Remove -> elementLifetimes.removeAt(event.index).terminate()
        is Event.Update -> {
          elementLifetimes[event.index].terminate()
          val element = lifetime.createNested()
          elementLifetimes[event.index] = element
          handler(element, event.index, event.newValue)
        }
      }
    }
  }
}

/** A viewable list that can be changed. */
interface IMutableViewableList<T> : MutableList<T>, IViewableList<T>

open class ViewableList<T>(private val storage: MutableList<T> = ArrayList()) : AbstractMutableList<T>(), IMutableViewableList<T> {
  private val changes = Signal<IViewableList.Event<T>>()

  override val size: Int get() = storage.size

  override fun get(index: Int): T = storage[index]

  override fun add(index: Int, element: T) {
    storage.add(index, element)
    changes.fire(IViewableList.Event.Add(index, element))
  }

  override fun removeAt(index: Int): T {
    val old = storage.removeAt(index)
    changes.fire(IViewableList.Event.Remove(index, old))
    return old
  }

  override fun set(index: Int, element: T): T {
    val old = storage.set(index, element)
    changes.fire(IViewableList.Event.Update(index, old, element))
    return old
  }

  /** Tells [handler] of the elements already there as adds, then of each change. */
  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    storage.toList().forEachIndexed { i, v -> handler(IViewableList.Event.Add(i, v)) }
    changes.advise(lifetime, handler)
  }
}
