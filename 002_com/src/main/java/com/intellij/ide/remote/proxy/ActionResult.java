package com.intellij.ide.remote.proxy;

/**
 * The service that judges the usage of a licence token. Its members are reached through the reflective runtime.
 */
public class ActionResult {
}
