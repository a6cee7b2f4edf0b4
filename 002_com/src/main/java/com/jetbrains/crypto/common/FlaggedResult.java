package com.jetbrains.crypto.common;

/**
 * An answer together with one flag about how it was obtained.
 */
public class FlaggedResult<T> {
  private final T value;
  private final boolean flag;

  public FlaggedResult(T value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }
}
