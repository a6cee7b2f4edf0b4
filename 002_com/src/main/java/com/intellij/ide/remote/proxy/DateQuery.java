package com.intellij.ide.remote.proxy;

/**
 * The query for a date property of a licence record, by name.
 */
public final class DateQuery {
  private final String name;

  public DateQuery(long key, String name) {
    this.name = name;
  }
}
