/*
 * Base for a licence source that works with floating tickets from a licence server: it keeps the
 * build information source, the server and the host string table, and leaves to subclasses
 * obtaining a ticket from a named server, handling its response, updating, releasing and
 * cancelling it.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheEntryKey;

import java.util.function.Consumer;

/**
 * A licence source that takes tickets from a licence server: obtains, prolongs and releases them.
 */
public abstract class BaseClient2 implements CacheEntryKey<BuildDescriptor> {
  protected final BuildInfoSource source;
  protected final Object server;
  protected final StringTable host;

  protected BaseClient2(long key, BuildInfoSource source, Object server, StringTable host) {
    this.source = source;
    this.server = server;
    this.host = host;
  }

  protected abstract String getHostName(long key);

  public abstract void updateTicket(int keyHigh, int keyLow);

  public abstract void releaseTicket(long key);

  protected abstract TicketResult handleResponse(long key, BuildDescriptor ticket);

  protected abstract boolean cancelTicket(String server, long key, String message);

  /**
   * Each thrown type marks a different failure, such as another session holding the ticket or a
   * request that failed.
   */
  protected abstract BuildDescriptor obtainTicket(String server, long key, Consumer consumer)
    throws TicketException, SessionException, RequestException, ValidationException;
}
