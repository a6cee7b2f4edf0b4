// Stand-in for the rd framework's flowInto: keeps a target property or map in step with a source while a lifetime lives.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

/** Sets [target] to this property's value now and at each change while [lifetime] lives. */
fun <T> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) {
  advise(lifetime) { target.set(it) }
}

/** Puts each entry of this map into [target], transformed by [transform], and removes it there when it goes here. */
fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, R>, transform: (V) -> R) {
  advise(lifetime) { event ->
    val newValue = event.newValueOpt
    if (newValue == null) target.remove(event.key) else target[event.key] = transform(newValue)
  }
}

/** As [flowInto] with the values as they are. */
fun <K : Any, V : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, V>) = flowInto(lifetime, target) { it }
