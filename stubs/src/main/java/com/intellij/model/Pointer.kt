// Stand-in for the host's pointer: a way to get an object back later, or null once it is gone.
package com.intellij.model

interface Pointer<T> {
  fun dereference(): T?
}
