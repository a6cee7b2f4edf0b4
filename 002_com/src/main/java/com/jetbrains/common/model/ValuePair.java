package com.jetbrains.common.model;

/**
 * Two values that travel together, such as the title and the text of a message.
 */
public class ValuePair<A, B> {
  public final A first;
  public final B second;

  public ValuePair(A first, B second) {
    this.first = first;
    this.second = second;
  }
}
