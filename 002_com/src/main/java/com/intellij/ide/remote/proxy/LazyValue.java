package com.intellij.ide.remote.proxy;

import java.util.function.Supplier;

/**
 * A value computed once, on first use, by the given supplier.
 */
public final class LazyValue<T> {
  private Supplier<? extends T> supplier;
  private T value;

  public LazyValue(Supplier<? extends T> supplier) {
    this.supplier = supplier;
  }

  public synchronized T getValue() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
