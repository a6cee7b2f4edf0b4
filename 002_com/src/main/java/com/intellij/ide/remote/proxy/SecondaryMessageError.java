package com.intellij.ide.remote.proxy;

/**
 * A ticket request failure shown with the secondary message.
 */
public class SecondaryMessageError extends TicketError {
}
