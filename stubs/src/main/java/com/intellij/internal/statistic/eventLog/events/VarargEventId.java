// Stand-in for the host's usage-statistics event with any fields.
package com.intellij.internal.statistic.eventLog.events;

import java.util.List;

public class VarargEventId {
  private final String eventId;

  public VarargEventId(String eventId) {
    this.eventId = eventId;
  }

  public void log(List<?> pairs) {
    StatisticsEventLog.add(eventId, pairs);
  }
}
