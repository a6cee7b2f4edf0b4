// Stand-in for the host's supplier interface that produces a value on request.
package com.intellij.util;

@FunctionalInterface
public interface Producer<T> {
  T produce();
}
