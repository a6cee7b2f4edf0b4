// Stand-in for the host's usage-statistics event field: a named field that pairs with a value.
package com.intellij.internal.statistic.eventLog.events;

public class EventField<T> {
  private final String name;

  public EventField(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public EventPair<T> with(T value) {
    return new EventPair<>(this, value);
  }
}
