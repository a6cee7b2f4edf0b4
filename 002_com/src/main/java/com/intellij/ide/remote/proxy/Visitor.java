package com.intellij.ide.remote.proxy;

/**
 * Walks a JSON document as the streaming reader meets its objects, arrays and values.
 */
public abstract class Visitor {
}
