package com.intellij.ide.cache;

/**
 * The view of the login panel: which card it shows. Its members are reached through the reflective runtime.
 */
public interface ConsentView {
}
