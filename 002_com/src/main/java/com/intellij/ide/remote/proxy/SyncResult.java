package com.intellij.ide.remote.proxy;

/**
 * The result of an account synchronisation: the licence assets of the account. Its members are reached through the reflective runtime.
 */
public class SyncResult {
}
