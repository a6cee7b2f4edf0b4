package com.intellij.ide.stats.log;

/**
 * A timed span of usage events: its logger and start time.
 */
final class EventSpan {
  final EventLogger logger;
  final long startedAt = System.currentTimeMillis();

  EventSpan(int keyHigh, EventLogger logger, byte keyMid, int keyLow) {
    this.logger = logger;
  }
}
