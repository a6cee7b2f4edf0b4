package com.intellij.ide.remote.proxy;

import java.util.Date;

/**
 * A usage of a licence token by a user, with the token's date.
 */
public final class UsageRecord {
  private final String user;
  private final Date date;

  public UsageRecord(String user, long key, Date date) {
    this.user = user;
    this.date = date;
  }
}
