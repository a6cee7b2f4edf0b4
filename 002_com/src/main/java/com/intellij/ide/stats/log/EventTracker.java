package com.intellij.ide.stats.log;

import com.intellij.internal.statistic.eventLog.events.FusInputEvent;

/**
 * A tracked usage activity: its group, owner, text, input event and start time.
 */
final class EventTracker {
  final EventLogger logger;
  final EventGroup group;
  final OwnerClass owner;
  final String text;
  final FusInputEvent inputEvent;
  final long startedAt = System.currentTimeMillis();

  EventTracker(EventLogger logger, EventGroup group, OwnerClass owner, String text, long key, FusInputEvent inputEvent) {
    this.logger = logger;
    this.group = group;
    this.owner = owner;
    this.text = text;
    this.inputEvent = inputEvent;
  }
}
