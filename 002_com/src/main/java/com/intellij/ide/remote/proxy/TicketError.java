package com.intellij.ide.remote.proxy;

/**
 * Why the last ticket request failed.
 */
public abstract class TicketError {
}
