package com.intellij.ide.remote.proxy;

/**
 * Follows one prolong request of a ticket session: the session, the ticket and whether the answer was handled.
 */
public class TicketCallback {
  private final TicketSession session;
  private final String ticketId;
  private final BuildDescriptor ticket;
  private volatile boolean handled;

  public TicketCallback(long key, TicketSession session, String ticketId, BuildDescriptor ticket) {
    this.session = session;
    this.ticketId = ticketId;
    this.ticket = ticket;
  }
}
