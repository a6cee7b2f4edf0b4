package com.intellij.ide.remote.proxy;

/**
 * A ticket request failure that a new request may mend.
 */
public class RetryableError extends TicketError {
}
