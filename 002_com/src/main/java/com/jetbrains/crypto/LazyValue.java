package com.jetbrains.crypto;

import java.util.function.Supplier;

/**
 * A value computed once, on first use, by the given provider.
 */
public final class LazyValue<T> {
  private final int mode;
  private Supplier<? extends T> provider;
  private T value;

  public LazyValue(int mode, Supplier<? extends T> provider, long key) {
    this.mode = mode;
    this.provider = provider;
  }

  public synchronized T getValue() {
    if (provider != null) {
      value = provider.get();
      provider = null;
    }
    return value;
  }
}
