// Stand-in for the host's usage-statistics log: events are kept in memory (this host sends nothing anywhere).
package com.intellij.internal.statistic.eventLog.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatisticsEventLog {
  public record Entry(String eventId, List<?> data) {
  }

  private static final List<Entry> entries = new CopyOnWriteArrayList<>();

  private StatisticsEventLog() {
  }

  static void add(String eventId, List<?> data) {
    entries.add(new Entry(eventId, List.copyOf(data)));
  }

  /** Logs one event of [eventId] with its data (a null datum is logged as "null"). */
  public static void log(String eventId, List<?> data) {
    add(eventId, data.stream().map(d -> d == null ? "null" : d).toList());
  }

  public static List<Entry> entries() {
    return List.copyOf(entries);
  }
}
