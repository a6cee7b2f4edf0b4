package com.intellij.ide.remote.proxy;

/**
 * The licensing service of the running product: it holds the last ticket error, the licensing host and the
 * licence provider that a ticket request reports to.
 */
public class LicenseService {
}
