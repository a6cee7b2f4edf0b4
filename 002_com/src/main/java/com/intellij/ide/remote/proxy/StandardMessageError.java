package com.intellij.ide.remote.proxy;

/**
 * A ticket request failure shown with the standard message.
 */
public class StandardMessageError extends TicketError {
}
