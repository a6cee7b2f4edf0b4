// Stand-in for the host's usage-statistics field-and-value pair.
package com.intellij.internal.statistic.eventLog.events;

public record EventPair<T>(EventField<T> field, T data) {
}
