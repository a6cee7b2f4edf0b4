package com.intellij.ide.remote.proxy;

/**
 * What handling a licence server's answer about a ticket came to.
 */
public enum TicketResult {
  SKIPPED, CONFIRMED, PROLONGED, REJECTED, FAILED
}
