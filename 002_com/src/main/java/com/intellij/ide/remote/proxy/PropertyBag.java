package com.intellij.ide.remote.proxy;

/**
 * The properties of a described licence record, answered per query. Its members are reached through the reflective runtime.
 */
public class PropertyBag {
}
