// Stand-in for the host's usage-statistics event with two fields.
package com.intellij.internal.statistic.eventLog.events;

import java.util.Arrays;

public class EventId2<T1, T2> {
  private final String eventId;

  public EventId2(String eventId) {
    this.eventId = eventId;
  }

  public void log(T1 value1, T2 value2) {
    StatisticsEventLog.add(eventId, Arrays.asList(value1, value2));
  }
}
