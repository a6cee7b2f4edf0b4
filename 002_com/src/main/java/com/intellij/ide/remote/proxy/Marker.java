package com.intellij.ide.remote.proxy;

/**
 * The marker passed with a licence conversion request. Its members are reached through the reflective runtime.
 */
public class Marker {
}
