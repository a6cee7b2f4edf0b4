package com.intellij.ide.links;

/**
 * A value with its state flag, as model properties carry it. Its members are reached through the reflective runtime.
 */
public interface BooleanPredicate<T> {
}
