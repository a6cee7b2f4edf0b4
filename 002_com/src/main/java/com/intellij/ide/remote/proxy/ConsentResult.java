package com.intellij.ide.remote.proxy;

/**
 * The answer to a consent or login request: the account holder and a message. Its members are reached through the reflective runtime.
 */
public class ConsentResult {
}
